/*
 * Tap handler for the icon of a pending-application row in MixedListAdapter. It calls the
 * adapter's OnRoomActionListener.onInviteAction and does not pass on the stored GroupChatInfo.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.GroupChatInfo;

final class GameInviteClickListener implements View.OnClickListener
{
    final MixedListAdapter adapter;
    final GroupChatInfo groupInfo;

    GameInviteClickListener(MixedListAdapter adapter, GroupChatInfo group)
    {
        this.adapter = adapter;
        this.groupInfo = group;
    }

    @Override
    public final void onClick(View view)
    {
        this.adapter.inviteListener.onInviteAction();
    }
}
