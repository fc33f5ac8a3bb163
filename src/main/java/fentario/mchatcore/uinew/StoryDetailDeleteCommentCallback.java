/*
 * Handles the result of deleting a comment on the story detail screen. Code 36889 removes the
 * captured comment from the comment adapter and shows a toast, 36896 shows another toast, and
 * other codes are ignored.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.Comment;

final class StoryDetailDeleteCommentCallback implements ResultCallback
{
	final StoryDetailActivity activity;
	final Comment comment;
	
	StoryDetailDeleteCommentCallback(StoryDetailActivity activity, Comment comment)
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
			activity.commentAdapter.removeComment(comment);
			ShellApp.showLongToast("删除评论成功");
			break;
		case 36896:
			ShellApp.showLongToast("删除评论失败");
			break;
		default:
			break;
		}
	}
}
