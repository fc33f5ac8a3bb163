/*
 * Handles the three header buttons of the story detail list, telling them apart by view id. The
 * like button sends a like or an unlike request, depending on the story's liked flag. The comments
 * and likes buttons switch the adapter's display mode and rebuild its items from the matching
 * cached list.
 */
package fentario.mchatcore.ui.story;

import android.view.View;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.feed.Comment;

final class StoryClickListener implements View.OnClickListener {
	final StoryDetailAdapter adapter;

	StoryClickListener(StoryDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.pg_btn_do_like_operation) {
			if (adapter.story.liked == 0) {
				// Disabled until the callback answers, so a second tap cannot send another
				// request; both callbacks enable it again.
				v.setEnabled(false);
				StoryRequestHandler.getInstance().requestUser(new LikeCallback(this, v), this.adapter.story.activityId);
			} else {
				v.setEnabled(false);
				StoryRequestHandler.getInstance().requestItem(new UnlikeCallback(this, v), AppConfig.getAccountId(), this.adapter.story.activityId);
			}
		} else if (id == ViewIds.pg_btn_comments) {
			if (this.adapter.headHolder != null) {
				this.adapter.headHolder.commentsButton.setEnabled(false);
				this.adapter.headHolder.likesButton.setEnabled(true);
			}

			this.adapter.mode = DisplayMode.EShowComments;

			// Walking backward keeps the remaining indices valid while removing; every Comment
			// goes, which leaves only the Story head.
			for (int i = this.adapter.items.size() - 1; i >= 0; --i) {
				if (this.adapter.items.get(i) instanceof Comment) {
					this.adapter.items.remove(i);
				}
			}

			this.adapter.items.addAll(this.adapter.comments);

			this.adapter.notifyDataSetChanged();
		} else if (id == ViewIds.pg_btn_likes) {
			if (this.adapter.headHolder != null) {
				this.adapter.headHolder.commentsButton.setEnabled(true);
				this.adapter.headHolder.likesButton.setEnabled(false);
			}

			this.adapter.mode = DisplayMode.EShowLikes;

			for (int i = this.adapter.items.size() - 1; i >= 0; --i) {
				if (this.adapter.items.get(i) instanceof Comment) {
					this.adapter.items.remove(i);
				}
			}

			this.adapter.items.addAll(this.adapter.likes);

			this.adapter.notifyDataSetChanged();
		}
	}
}
