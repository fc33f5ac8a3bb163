/*
 * Handles a tap on a contact or group row in ContactSelectActivity, acting on activity.entryType.
 * For a contact, mode 1 opens a single chat, mode 2 saves the pending share data and mode 3
 * forwards shared text or an image from the launching intent. For a group, only mode 1 does
 * anything: it opens the group chat. Every tap is reported as handled.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.database.VideoHistoryStore;
import fentario.mchatcore.util.TranslationManager;

final class ContactSelectChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final ContactSelectActivity	activity;
	
	ContactSelectChildClickListener(ContactSelectActivity activity){
		this.activity			= activity;
	}

	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// A child is either a ContactEntry or a GroupChat; any other type falls through to return
		// true.
		Object ob					= activity.adapter.getChild(groupPosition, childPosition);
		if(ob instanceof ContactEntry){
			ContactEntry entry		= (ContactEntry)ob;
			switch(activity.entryType){
			case 1:
				StatLoggers.getLoginLog().log(new StatEvent(21101)
				.addInt("target_id", entry.contact.userId));
				// Opens the single chat with the entry's name and user id, then finishes this
				// picker.
				Intent intent			= new Intent(activity, ChatSingleActivity.class);
	       		intent.setAction("fentario.mchatcore.ui.openmochat");
	       		intent.putExtra("EXT_SESSION_NAME", entry.getDisplayName());
	       		intent.putExtra("EXT_MONET_ID", entry.contact.userId);
	       		activity.startActivity(intent);
				activity.finish();
				break;
			case 2:
				// Without shareData nothing is saved and no toast appears.
				if(activity.shareData != null ){
					ShellApp.showLongToast(TranslationManager.translate("Share Successful"));
					VideoHistoryStore.getInstance().save(activity.shareData);
				}
				break;
			case 3:
				// getType returns the launching intent's MIME type. For text/plain, EXTRA_TEXT is
				// sent as a system message; an image type shows progress and posts code 2000 with
				// the user id and EXTRA_STREAM.
				String action = activity.getIntent().getType();
				if ("text/plain".equals(action)) {
					ChatManager.getInstance().sendSystemMessage(entry.contact.userId, activity.getIntent().getStringExtra(Intent.EXTRA_TEXT));
					activity.finish();
				} else if (action.startsWith("image/")) {
					activity.showProgress(TranslationManager.translate("Sharing"));
					new CallbackTask(activity, 2000).post(new Object[]{entry.contact.userId,
							activity.getIntent().getParcelableExtra(Intent.EXTRA_STREAM)});
				}
				break;
			}
		} else if(ob instanceof GroupChat){
			// Group children are GroupChat, and only mode 1 acts on them.
			GroupChat chat			= (GroupChat)ob;
			if(activity.entryType == 1){
				// The group flag is set before the group screen is opened with CLEAR_TOP.
				ChatManager.getInstance().sendGroupFlag(chat, true);
				Intent intent		= new Intent(activity, ChatGroupActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXT_CHATROOM_ID", chat.getGroupId());
				activity.startActivity(intent);
				activity.finish();
			}
		}
		return true;
	}
}
