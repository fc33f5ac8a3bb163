/*
 * Shows an action menu when a participant row is long-pressed, unless the row is the current
 * account. Friends get two choices; everyone else also gets a third choice with code 12290.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.BubbleInfo;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class ParticipantItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ChatRoomParticipantActivity		activity;
	
	ParticipantItemLongClickListener(ChatRoomParticipantActivity activity){
		this.activity		= activity;
	}
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(activity.adapter == null){
			return false;
		}
		
		BubbleInfo item					= (BubbleInfo)activity.adapter.getItem(position);
		// The dialog and the contact lookup both use styleIndex as the user id, and both are
		// prepared before deciding whether any menu is shown.
		ChoiceDialog choicDlg			= new ChoiceDialog(activity, item.styleIndex);
        UserInfo contact                = ContactsManager.getInstance().getContact(item.styleIndex);
		
		if(item.styleIndex != AppConfig.getAccountId()){
			// A missing contact or a friendship of 0 counts as not a friend and leads to the
			// three-choice menu.
			if(contact != null && contact.friendship != 0){
				// The labels go through TranslationManager, and the int array gives each label's
				// action code in order.
				choicDlg.showDialog(activity, TranslationManager.translate("选择操作"), new String[]{
						TranslationManager.translate("查看个人信息"),
						TranslationManager.translate("开始对话")}, new int[]{
						12288,
						12289
					});
			} else {
				choicDlg.showDialog(activity, TranslationManager.translate("选择操作"), new String[]{
						TranslationManager.translate("查看个人信息"),
						TranslationManager.translate("开始对话"),
						TranslationManager.translate("加为朋友")}, new int[]{
						12288,
						12289,
						12290
					});
			}
			// Returning true marks the long press as consumed, so no item click follows it.
			return true;
		}
		
		// Returns false when no menu was shown, so the long click is not reported as consumed.
		return false;
	}
}
