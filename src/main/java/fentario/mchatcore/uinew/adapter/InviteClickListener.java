/*
 * Forwards a click on a row's join button to the adapter's InviteListener, passing the GroupChat
 * bound when this listener was created; with no listener set, the click is ignored.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.dispatch.GroupChat;

final class InviteClickListener implements View.OnClickListener {
	final GroupChat item;
	final GroupInviteAdapter adapter;
    InviteClickListener(GroupInviteAdapter adapter, GroupChat item) {
    	this.adapter = adapter;
    	this.item = item;
    }
	
	@Override
	public final void onClick(View v) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onInvite(this.item);
		}
	}
}
