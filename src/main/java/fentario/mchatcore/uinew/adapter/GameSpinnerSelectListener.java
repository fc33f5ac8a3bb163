/*
 * Forwards menu choices from the spinner on a pending-application row in MixedListAdapter: the
 * group and the chosen position, 0 or 1 for the two entries, go to onGameMenuSelected when a
 * listener is set. Every callback is forwarded; none is skipped as a first call.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.feed.GroupChatInfo;

final class GameSpinnerSelectListener implements AdapterView.OnItemSelectedListener
{
    final MixedListAdapter adapter;
    final GroupChatInfo groupInfo;

    GameSpinnerSelectListener(MixedListAdapter adapter, GroupChatInfo group)
    {
        this.adapter = adapter;
        this.groupInfo = group;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if(this.adapter.listener != null)
        {
            this.adapter.listener.onGameMenuSelected(this.groupInfo, position);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
