/*
 * Turns a tap on a child row of the friend picker into a panel switch on the owner's host. Contact
 * rows put the user id and display name in a Bundle and open panel 1. Rows that are ChatListItem
 * instances are read as a GroupChat and open panel 2 with the group id. The owner's adapter is
 * read at tap time, so the listener depends on the adapter field already being set.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class FriendChildClickListener implements ExpandableListView.OnChildClickListener {
    final FriendPickerDialog owner;

    FriendChildClickListener(FriendPickerDialog friendPickerDialog){
        owner = friendPickerDialog;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Object pickedSession = owner.adapter.getChild(groupPosition, childPosition);
        if (pickedSession instanceof ContactEntry) {
            ContactEntry item = (ContactEntry) pickedSession;
            Bundle result = new Bundle();
            result.putInt("EXT_MONET_ID", item.contact.userId);
            result.putString("EXT_SESSION_NAME", item.getDisplayName());
            owner.host.getRootPanel().openPanel(1, result);

            // Only contact taps are logged; the event pairs the owner's game id with the tapped
            // user id.
            StatLoggers.getLoginLog().log(new StatEvent(21590).addString("game_id", owner.gameInfo.gameId).addInt("target_id", item.contact.userId));
        }
        else if (pickedSession instanceof ChatListItem) {
            GroupChat item = (GroupChat) pickedSession;
            Bundle result = new Bundle();
            result.putLong("EXT_CHATROOM_ID", item.getGroupId());
            owner.host.getRootPanel().openPanel(2, result);
        }
        // Returning true marks the click as handled for every row type, including rows that match
        // neither branch and do nothing.
        return true;
    }
}
