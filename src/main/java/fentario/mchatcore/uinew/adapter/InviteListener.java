/*
 * Callback that receives the GroupChat whose join button was pressed.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.dispatch.GroupChat;

public interface InviteListener {
	void onInvite(GroupChat group);
}
