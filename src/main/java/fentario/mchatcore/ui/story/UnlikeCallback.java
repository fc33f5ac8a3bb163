/*
 * Receives the result of an unlike request from StoryClickListener. On the success code it clears
 * the story's liked flag and re-enables and relabels the button. It then removes the current
 * account's entry from the adapter's likes, from the visible items when likes are shown, and from
 * the story's likes. The count falls only if an entry was found in the adapter's likes.
 */
package fentario.mchatcore.ui.story;

import android.view.View;
import android.widget.Button;

import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.Comment;

final class UnlikeCallback implements ResultCallback {
	final StoryClickListener owner;
	final View button;

	UnlikeCallback(StoryClickListener owner, View button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void onResult(int result, Object param) {
		Comment comment;

		switch (result) {
		case 36881:
			this.owner.adapter.story.liked = 0;
			this.button.setEnabled(true);

			((Button) this.button).setText(this.owner.adapter.story.liked == 0 ? "喜欢" : "不喜欢");
			ShellApp.showLongToast("删除喜欢成功");

			Iterator it = this.owner.adapter.likes.iterator();
			while (true) {
				if (!it.hasNext()) {
					break;
				}

				comment = (Comment) it.next();
				if (comment.userId != AppConfig.getAccountId()) {
					continue;
				}

				// Removing through the list is followed at once by break, since advancing this
				// iterator after that change would throw ConcurrentModificationException.
				this.owner.adapter.likes.remove(comment);

				if (this.owner.adapter.mode == DisplayMode.EShowLikes) {
					this.owner.adapter.items.remove(comment);
					this.owner.adapter.notifyDataSetChanged();
				}

				this.owner.adapter.likeCount--;
				this.owner.adapter.updateCounts();
				break;
			}

			it = this.owner.adapter.story.likes.iterator();
			while (true) {
				if (!it.hasNext()) {
					break;
				}

				comment = (Comment) it.next();
				if (comment.userId != AppConfig.getAccountId()) {
					continue;
				}

				this.owner.adapter.story.likes.remove(comment);
				break;
			}
			break;
		case 36882:
			// The other handled code only re-enables the button and shows a toast.
			this.button.setEnabled(true);
			ShellApp.showLongToast("删除喜欢失败");
		}
	}
}
