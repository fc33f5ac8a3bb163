package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.BaseRecord;

final class PluginInviteAcceptListener implements View.OnClickListener {
    final GroupRequestAdapter adapter;

    PluginInviteAcceptListener(GroupRequestAdapter owner) {
        adapter = owner;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemAction((BaseRecord) v.getTag(), 1);
        }
    }
}
