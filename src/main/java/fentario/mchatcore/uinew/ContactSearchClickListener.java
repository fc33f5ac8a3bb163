package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.contacts.ContactEntry;

final class ContactSearchClickListener implements AdapterView.OnItemClickListener {
	final ChatBroadcastActivity activity;

	ContactSearchClickListener(ChatBroadcastActivity chatBroadcastActivity) {
		activity = chatBroadcastActivity;
	}

	/**
	 * Selects every multi-select row with the same contact id as the search result and mentions
	 * it. If setSelected returns false, a toast is shown instead of adding the mention.
	 */
	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View view, int paramInt, long paramLong) {
		ContactEntry filterEntry = (ContactEntry) activity.singleAdapter.getItem(paramInt);

		for (int i = 0; i < activity. multiAdapter.getCount(); ++i) {
			ContactEntry contactEntry = (ContactEntry) activity. multiAdapter.getItem(i);

			if (filterEntry.contact.userId == contactEntry.contact.userId) {
				
				boolean flag = activity. multiAdapter.setSelected(i, true);
				
				if (!flag) {
					ShellApp.showLongToast("you have selelct to much contacts");
				} else {
					activity.inputEditText.addItem(contactEntry.contact.userId, contactEntry.getDisplayName());
				}
			}
		}
		
		// Refreshed once after the loop, not per match.
		activity.updateInputState();
		activity.updateVisibility();
	}
}
