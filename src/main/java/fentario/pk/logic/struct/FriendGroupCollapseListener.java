/*
 * Logs a stat event carrying the owner's game id whenever a friend-picker group collapses: one
 * event id for group 0 and another for every other position, the same split the expand listener
 * uses.
 */
package fentario.pk.logic.struct;

import android.widget.ExpandableListView;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class FriendGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final FriendPickerDialog owner;

    FriendGroupCollapseListener(FriendPickerDialog friendPickerDialog){
        owner = friendPickerDialog;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        int eventId;
        if (groupPosition == 0) // group friend
            eventId = 21592;
        else
            eventId = 21594;

        StatLoggers.getLoginLog().log(new StatEvent(eventId).addString(
                "game_id",
                owner.gameInfo.gameId));
    }
}
