/*
 * Does the same as SingleSelectClickListener when the view gains focus; losing focus does nothing.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.util.StringUtil;

final class SingleSelectFocusListener implements View.OnFocusChangeListener {
	final ChatBroadcastActivity activity;

	SingleSelectFocusListener(ChatBroadcastActivity chatBroadcastActivity) {
		activity = chatBroadcastActivity;
	}

	@Override
	public final void onFocusChange(View paramView, boolean paramBoolean) {
		if (paramBoolean) {
			activity. showMode = SelectMode.EShowSingleSelect;
			activity. updateVisibility();
			StringUtil.hideKeyboard(activity);
			activity.inputEditText.requestFocus();
			activity.attachmentEnabled = false;
			activity.supportInvalidateOptionsMenu();
		}
	}
}
