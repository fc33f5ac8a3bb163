/*
 * Responds to the selector reaching its selection limit by showing a confirm dialog with
 * translated text, no title and no button listeners.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ui.selector.SelectionListener;
import fentario.mchatcore.util.TranslationManager;

final class MaxMembersListener implements SelectionListener {
	final ChatBroadcastActivity activity;

	MaxMembersListener(ChatBroadcastActivity chatBroadcastActivity) {
		activity = chatBroadcastActivity;
	}

	@Override
	public final void onSelectionLimitReached() {
		ShellApp.showConfirmDialog(activity, null, TranslationManager.translate("\u8fbe\u5230\u4eba\u6570\u4e0a\u9650"), null, null);
	}
}
