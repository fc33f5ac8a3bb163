/*
 * Delivers the pending share to the target picked in the share list, branching on the activity's
 * shareType. Type 1 sends the shared text, opens the matching chat screen and finishes the share
 * screen. Type 2 shows a progress message and posts the target with the image URI to a
 * CallbackTask with code 2000. Other types do nothing.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.uinew.sharelist.ItemSelectListener;
import fentario.mchatcore.util.TranslationManager;

final class ShareTargetSelectListener implements ItemSelectListener
{
	final ShareTargetActivity activity;
	
	ShareTargetSelectListener(ShareTargetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onIdSelected(long id)
	{
		switch (activity.shareType)
		{
			case 1:
				ChatManager.getInstance().sendGroupText(id, activity.sharedText);
				Intent intent = new Intent(ShellApp.getInstance(), ChatGroupActivity.class);
				intent.putExtra("EXT_CHATROOM_ID", id);
				intent.putExtra("EXT_CHAT_FROM_SHARE", true);
				activity.startActivity(intent);
				activity.finish();
				break;
			case 2:
				activity.showProgress(TranslationManager.translate("Sharing"));
				// The payload is a two-element array with the target first and the image URI
				// second; here the id is boxed as a Long.
				new CallbackTask(activity, 2000).post(new Object[]{id, activity.sharedImageUri});
				break;
			default:
				break;
		}
	}

	@Override
	public final void onIndexSelected(int index)
	{
		switch (activity.shareType)
		{
			case 1:
				ChatManager.getInstance().sendSystemMessage(index, activity.sharedText);
				Intent intent = new Intent(ShellApp.getInstance(), ChatSingleActivity.class);
				intent.setAction("fentario.mchatcore.ui.openmochat");
				intent.putExtra("EXT_MONET_ID", index);
				intent.putExtra("EXT_CHAT_FROM_SHARE", true);
				activity.startActivity(intent);
				activity.finish();
				break;
			case 2:
				activity.showProgress(TranslationManager.translate("Sharing"));
				// Here the first element is a boxed Integer, whereas the id path posts a Long, so
				// the task receives different types depending on which callback fired.
				new CallbackTask(activity, 2000).post(new Object[]{index, activity.sharedImageUri});
				break;
			default:
				break;
		}
	}
}
