/*
 * Forwards menu choices from a room row's spinner to onRoomMenuSelected along with the chosen
 * position. It swallows the first callback, which the spinner delivers for its initial selection
 * after setAdapter; a later pick of entry 2 reports position 2.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.dispatch.GroupChat;

final class RoomSpinnerSelectListener implements AdapterView.OnItemSelectedListener
{
    /**
     * Set to false after the first callback whether or not a listener was set, so every later
     * selection is forwarded.
     */
    boolean firstSelection;
    final MixedListAdapter adapter;
    final GroupChat room;

    RoomSpinnerSelectListener(MixedListAdapter adapter, GroupChat room)
    {
        this.adapter = adapter;
        this.room = room;
        this.firstSelection = true;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if( this.firstSelection == false)
        {
            if(this.adapter.listener != null)
            {
                this.adapter.listener.onRoomMenuSelected(this.room, position);
            }
        }
        this.firstSelection = false;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
