/*
 * More-button handler for pending-application rows in MixedListAdapter below API 14. It reports
 * the row's GroupChatInfo through onGameSelected, and does nothing while no OnItemActionListener
 * is set.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.GroupChatInfo;

final class GameMoreClickListener implements View.OnClickListener
{
    final MixedListAdapter adapter;
    final GroupChatInfo groupInfo;

    GameMoreClickListener(MixedListAdapter adapter, GroupChatInfo group)
    {
        this.adapter = adapter;
        this.groupInfo = group;
    }

    @Override
    public final void onClick(View view)
    {
        if(this.adapter.listener != null)
        {
            this.adapter.listener.onGameSelected(this.groupInfo);
        }
    }
}
