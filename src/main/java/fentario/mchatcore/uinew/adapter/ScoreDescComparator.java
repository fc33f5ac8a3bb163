/*
 * Orders chat sessions newest first by getLatestTime; e.g. times 9 and 4 sort as 9 then 4, and
 * equal times compare as 0.
 */
package fentario.mchatcore.uinew.adapter;

import java.util.Comparator;

import fentario.mchatcore.feed.ChatSession;

final class ScoreDescComparator implements Comparator {
    final GameInviteAdapter adapter;

    ScoreDescComparator(GameInviteAdapter gameInviteAdapter) {
        this.adapter = gameInviteAdapter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ChatSession chatSession = (ChatSession) obj;
        ChatSession chatSession2 = (ChatSession) obj2;
        if (chatSession.getLatestTime() > chatSession2.getLatestTime()) {
            return -1;
        }
        return chatSession.getLatestTime() < chatSession2.getLatestTime() ? 1 : 0;
    }
}
