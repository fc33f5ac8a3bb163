/*
 * Handles the result of removing a like on the story detail screen. Code 36881 removes the like
 * entry from the adapter and clears the story's liked flag when the entry belongs to the signed-in
 * account. It then refreshes the list and shows a toast. Code 36882 only shows a toast.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.Comment;

final class StoryDetailUnlikeCallback implements ResultCallback
{
	final StoryDetailActivity activity;
	final Comment comment;
	
	StoryDetailUnlikeCallback(StoryDetailActivity activity, Comment comment)
	{
		this.activity = activity;
		this.comment = comment;
	}
	
	@Override
	public final void onResult(int reqCode, Object param)
	{
		switch(reqCode)
		{
		case 36881:
			activity.commentAdapter.removeLike(comment);
			
			if(comment.userId == AppConfig.getAccountId()) {
				activity.story.liked = 0;
			}
			activity.commentAdapter.notifyDataSetChanged();
			ShellApp.showLongToast("删除喜欢成功");
			break;
		case 36882:
			ShellApp.showLongToast("删除喜欢失败");
			break;
		default:
			break;
		}
	}
}
