/*
 * Row click handler created by ChannelAdapter on each bind; it passes the bound UserInfo to the
 * adapter's ChannelActionListener, so the reported user always matches the row.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.dispatch.UserInfo;

final class ChannelClickListener implements View.OnClickListener {
    final ChannelAdapter adapter;
    final UserInfo item;

    ChannelClickListener(ChannelAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        item= user;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onChannelAction(item);
    }
}
