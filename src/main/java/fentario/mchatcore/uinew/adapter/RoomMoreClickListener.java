/*
 * More-button handler for room rows in MixedListAdapter below API 14. It reports the room through
 * onRoomSelected and does nothing while no OnItemActionListener is set.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.dispatch.GroupChat;

final class RoomMoreClickListener implements View.OnClickListener
{
    final MixedListAdapter adapter;
    final GroupChat room;

    RoomMoreClickListener(MixedListAdapter adapter, GroupChat room)
    {
        this.adapter = adapter;
        this.room = room;
    }

    @Override
    public final void onClick(View view)
    {
        if(this.adapter.listener != null)
        {
            this.adapter.listener.onRoomSelected(this.room);
        }
    }
}
