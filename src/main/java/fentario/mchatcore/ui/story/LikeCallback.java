/*
 * Receives the result of a like request started by StoryClickListener and updates the adapter that
 * listener holds. On the success code it marks the story liked, re-enables and relabels the
 * button, builds a like entry for the current account and puts it first in both the story's and
 * the adapter's like lists, showing it when likes are visible. Both handled codes re-enable the
 * button that was disabled before the request.
 */
package fentario.mchatcore.ui.story;

import android.view.View;
import android.widget.Button;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.contacts.ContactsManager;

final class LikeCallback implements ResultCallback {
	final StoryClickListener owner;
	final View button;

	LikeCallback(StoryClickListener owner, View button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void onResult(int result, Object param) {
		switch (result) {
		case 36873:
			// Set before the label below, so the text follows the new state.
			this.owner.adapter.story.liked = 1;
			this.button.setEnabled(true);

			((Button) this.button).setText(this.owner.adapter.story.liked == 0 ? "喜欢" : "不喜欢");
			ShellApp.showLongToast("喜欢成功");

			UserInfo contact = ContactsManager.getInstance().getContact(AppConfig.getAccountId());

			Comment comment = new Comment();
			// The request id becomes the entry's state, which getView adds to the row position to
			// form the avatar-load token.
			comment.state = StoryRequestHandler.getInstance().nextRequestId();
			comment.type = 1;
			comment.activityId = this.owner.adapter.story.activityId;
			comment.activityOwner = this.owner.adapter.story.userId;
			comment.userId = AppConfig.getAccountId();
			// With no contact entry for the account, avatar and name stay null.
			comment.avatar = contact == null ? null : ((UserInfo) contact).avatar;
			comment.name = contact == null ? null : ((UserInfo) contact).name;
			comment.commentId = null;
			comment.content = null;
			// Seconds since the epoch, truncated to int, stored as text.
			comment.time = String.valueOf((int) (System.currentTimeMillis() / 1000L));
			comment.replyUserId = 0;
			comment.replyName = null;
			comment.replyAvatar = null;
			this.owner.adapter.story.likes.add(0, comment);
			this.owner.adapter.likes.add(comment);

			if (this.owner.adapter.mode == DisplayMode.EShowLikes) {
				// Index 1 places the entry right after the story head at index 0.
				this.owner.adapter.items.add(1, comment);
				this.owner.adapter.notifyDataSetChanged();
			}

			this.owner.adapter.likeCount++;
			this.owner.adapter.updateCounts();
			break;
		case 36880:
			this.button.setEnabled(true);
			ShellApp.showLongToast("喜欢失败");
			break;
		}
	}
}
