/*
 * On each change of the search text, it stores the trimmed keyword, filters the single-select list
 * with it and with the ids from the current mentions, and then updates which list is shown.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ui.widget.TextChangeListener;

final class SearchTextListener implements TextChangeListener {

	final ChatBroadcastActivity activity;

	SearchTextListener(ChatBroadcastActivity chatBroadcastActivity) {
		activity = chatBroadcastActivity;
	}

	@Override
	public final void onInputChanged(String paramString) {
		// Trimming means a text of spaces only filters like an empty keyword.
		activity.keyword = paramString.trim();
		activity.singleAdapter.filter(activity.keyword, activity. inputEditText.getMonetIdArray());

		activity.updateVisibility();

	}
}
