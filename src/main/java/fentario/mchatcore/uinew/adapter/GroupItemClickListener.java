/*
 * Click listener bound to one member; a click forwards that UserInfo to the adapter's listener
 * through onChannelAction, reading the listener at click time rather than at construction.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.dispatch.UserInfo;

final class GroupItemClickListener implements View.OnClickListener {
    final MemberListAdapter adapter;
    final UserInfo item;

    GroupItemClickListener(MemberListAdapter owner, UserInfo userInfo) {
        adapter = owner;
        item = userInfo;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onChannelAction(item);
    }
}
