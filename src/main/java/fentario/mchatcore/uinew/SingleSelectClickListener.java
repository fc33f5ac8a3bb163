/*
 * Click handler that switches the broadcast screen to single-select mode, hides the keyboard,
 * focuses the mention input and disables attachments. It then rebuilds the options menu to match.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.util.StringUtil;

final class SingleSelectClickListener implements View.OnClickListener {
	final ChatBroadcastActivity activity;

	SingleSelectClickListener(ChatBroadcastActivity chatBroadcastActivity) {
		activity = chatBroadcastActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.showMode = SelectMode.EShowSingleSelect;
		activity. updateVisibility();
		StringUtil.hideKeyboard(activity);
		activity.inputEditText.requestFocus();
		activity.attachmentEnabled = false;
		activity.supportInvalidateOptionsMenu();
	}
}
