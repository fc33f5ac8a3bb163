/*
 * Handles the result of deleting a story from the local story list. Codes 36887 and 36888 both
 * dismiss the progress dialog first; 36887 then removes the captured story from the adapter and
 * refreshes the list, and each code shows its own toast. Other codes leave the dialog open.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.Story;

final class StoryLocalDeleteCallback implements ResultCallback
{
	final StoryLocalActivity activity;
	final Story story;
	
	StoryLocalDeleteCallback(StoryLocalActivity activity, Story story)
	{
		this.activity = activity;
		this.story = story;
	}
	
	@Override
	public final void onResult(int reqCode, Object param)
	{
		switch(reqCode)
		{
		case 36887:
			activity.dismissProgressDialog();
			activity.adapter.removeItem(story);
			activity.adapter.notifyDataSetChanged();
			ShellApp.showLongToast("删除story成功");
			break;
		case 36888:
			activity.dismissProgressDialog();
			ShellApp.showLongToast("删除story失败");
			break;
		default:
			break;
		}
	}
}
