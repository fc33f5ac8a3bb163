/*
 * Handles the reply to a like-page request from StoryDetailAdapter.loadMore in the same way as the
 * comment callback. It stores the count, cursor and more-pages flag and appends the page to the
 * adapter's likes. It adds the page to the visible items and finishes the host's loading only
 * while likes are shown.
 */
package fentario.mchatcore.ui.story;

import java.util.ArrayList;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.request.LikeListResult;

final class LikesLoadCallback implements ResultCallback {
	final StoryDetailAdapter adapter;

	LikesLoadCallback(StoryDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onResult(int result, Object param) {
		switch (result) {
		case 36886:
			this.adapter.loadingLikes = false;

			// finish likes loading
			if (this.adapter.mode == DisplayMode.EShowLikes) {
				this.adapter.host.onLoadFinished();
			}

			break;
		case 36885:
			this.adapter.loadingLikes = false;

			// loaded page of likes
			LikeListResult likeres = (LikeListResult) param;

			this.adapter.likeCount = likeres.count;
			this.adapter.likeCursor = likeres.cursor;
			// Fewer than 20 entries marks the last page; for example, 7 clears the flag.
			this.adapter.hasMoreLikes = likeres.list.size() >= 20;

			if (this.adapter.headHolder != null) {
				// Only the likes label is refreshed here, from the count just stored; the comments
				// label keeps its text.
				this.adapter.headHolder.likesButton.setText("喜欢<" + this.adapter.likeCount + ">");
			}
			// insert like
			for (Comment message : (ArrayList<Comment>) likeres.list) {
				this.adapter.likes.add(message);
			}

			if (this.adapter.mode == DisplayMode.EShowLikes) {
				for (Comment message : (ArrayList<Comment>) likeres.list) {
					this.adapter.items.add(message);
				}
				this.adapter.notifyDataSetChanged();

				// notify ui to clear loading state
				this.adapter.host.onLoadFinished();
			}
			break;
		}
	}
}
