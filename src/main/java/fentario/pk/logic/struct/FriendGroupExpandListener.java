package fentario.pk.logic.struct;

import android.widget.ExpandableListView;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class FriendGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final FriendPickerDialog owner;

    FriendGroupExpandListener(FriendPickerDialog friendPickerDialog){
        owner = friendPickerDialog;
    }

    /**
     * Group 0 logs one event id and every other position logs another, so the group order in
     * FriendGroupExpandableAdapter decides which stat is recorded.
     */
    @Override
    public final void onGroupExpand(int groupPosition) {
        int eventId;
        if (groupPosition == 0) // group friend
            eventId = 21591;
        else
            eventId = 21593;
        StatLoggers.getLoginLog().log(new StatEvent(eventId).addString(
                "game_id",
                owner.gameInfo.gameId));
    }
}
