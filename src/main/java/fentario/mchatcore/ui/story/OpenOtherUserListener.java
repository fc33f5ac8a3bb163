/*
 * Opens StoryOtherUserActivity for the author of a comment when the avatar is tapped. It passes
 * the user id and the display name as extras. The name is looked up at tap time, so a contact
 * renamed after binding shows its current name. The adapter is used only for its context.
 */
package fentario.mchatcore.ui.story;

import android.content.Intent;
import android.view.View;

import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.uinew.StoryOtherUserActivity;

final class OpenOtherUserListener implements View.OnClickListener {
    final MineRelatedCommentAdapter adapter;
    final Comment story;

    OpenOtherUserListener(MineRelatedCommentAdapter adapter2, Comment comment) {
        adapter = adapter2;
        story = comment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, StoryOtherUserActivity.class);
        intent.putExtra("STORY_OTHER_USER_ID_KEY", story.userId);
        String name = ContactsManager.getInstance().getDisplayName(story.userId, story.name);
        intent.putExtra("STORY_OTHER_USER_NAME_KEY", name);
        adapter.context.startActivity(intent);
    }
}
