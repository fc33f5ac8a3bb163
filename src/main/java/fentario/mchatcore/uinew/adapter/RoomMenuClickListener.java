/*
 * Handler for taps on a room row's icon in MixedListAdapter. It passes the row's GroupChat to the
 * OnRoomActionListener without checking the listener for null.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.dispatch.GroupChat;

final class RoomMenuClickListener implements View.OnClickListener
{
    final MixedListAdapter adapter;
    final GroupChat room;

    RoomMenuClickListener(MixedListAdapter adapter, GroupChat room)
    {
        this.adapter = adapter;
        this.room = room;
    }

    @Override
    public final void onClick(View v)
    {
        this.adapter.inviteListener.onRoomClicked(room);
    }
}
