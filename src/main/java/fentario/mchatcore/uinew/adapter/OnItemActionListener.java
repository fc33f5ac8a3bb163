/*
 * Callbacks from MixedListAdapter rows: a refresh request on spinner touch, the more-button taps
 * for rooms and applications, and menu choices with the picked position.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.feed.GroupChatInfo;

public interface OnItemActionListener
{
    void onRefreshRequested();

    void onRoomSelected(GroupChat room);
    void onRoomMenuSelected(GroupChat room, int pos);

    void onGameSelected(GroupChatInfo group);
    void onGameMenuSelected(GroupChatInfo group, int pos);
}
