/*
 * Handles the result of deleting a comment from the related-comments list. Codes 36889 and 36896
 * both dismiss the progress dialog first; 36889 then removes the captured comment from the adapter
 * and refreshes the list, and each code shows its own toast. Other codes leave the dialog open.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.Comment;

final class StoryMineRelatedDeleteCallback implements ResultCallback
{
	final StoryMineRelatedActivity activity;
	final Comment comment;
	
	StoryMineRelatedDeleteCallback(StoryMineRelatedActivity activity, Comment comment)
	{
		this.activity = activity;
		this.comment = comment;
	}
	
	@Override
	public final void onResult(int reqCode, Object param)
	{
		switch(reqCode)
		{
		case 36889:
			activity.dismissProgressDialog();
			activity.adapter.removeItem(comment);
			activity.adapter.notifyDataSetChanged();
			ShellApp.showLongToast("删除评论成功");
			break;
		case 36896:
			activity.dismissProgressDialog();
			ShellApp.showLongToast("删除评论失败");
			break;
		default:
			break;
		}
	}
}
