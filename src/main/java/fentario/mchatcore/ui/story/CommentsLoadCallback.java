/*
 * Handles the reply to a comment-page request sent from StoryDetailAdapter.loadMore and writes the
 * page's count, cursor and more-pages flag back into that adapter. Comments are always appended to
 * the adapter's comments list, but they reach the visible items only while comments are showing.
 * The host's onLoadFinished is called only in that mode.
 */
package fentario.mchatcore.ui.story;

import java.util.ArrayList;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.request.CommentsResult;

final class CommentsLoadCallback implements ResultCallback {
	final StoryDetailAdapter adapter;

	CommentsLoadCallback(StoryDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onResult(int result, Object param) {
		switch (result) {
		case 36884:
			// Clearing the flag lets the next loadMore send a request again.
			this.adapter.loadingComments = false;

			// finish comment loading
			if (this.adapter.mode == DisplayMode.EShowComments) {
				this.adapter.host.onLoadFinished();
			}
			break;
		case 36883:
			this.adapter.loadingComments = false;

			// loaded page of comments
			CommentsResult commentsres = (CommentsResult) param;

			this.adapter.commentCount = commentsres.count;
			this.adapter.commentCursor = commentsres.cursor;
			// A full page means more may follow: a page of 20 sets the flag, while a page of 12
			// clears it, so the next loadMore stops without a request.
			this.adapter.hasMoreComments = commentsres.list.size() >= 20;

			this.adapter.updateCounts();

			// insert comment
			for (Comment comment : (ArrayList<Comment>) commentsres.list) {
				this.adapter.comments.add(comment);
			}

			if (this.adapter.mode == DisplayMode.EShowComments) {
				for (Comment comment : (ArrayList<Comment>) commentsres.list) {
					this.adapter.items.add(comment);
				}

				this.adapter.notifyDataSetChanged();

				// notify ui to clear loading state
				this.adapter.host.onLoadFinished();
			}
			break;
		}
	}
}
