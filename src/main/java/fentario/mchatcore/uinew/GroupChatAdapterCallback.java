/*
 * Adapter host for ChatGroupActivity that routes the message adapter's requests to the activity:
 * list refresh, full-screen photo view and ownership checks.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.widget.ListView;

import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.ui.chat.ChatListHost;

/** Implements the methods needed by the adapter. */
final class GroupChatAdapterCallback implements ChatListHost {

    final ChatGroupActivity activity;

    GroupChatAdapterCallback(ChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearMessages() {
        // Despite the method name, this refreshes the list rather than emptying it.
        activity.refreshMessageList();
    }

    @Override
    public void showPhoto(byte[] imageData) {
        Intent showPhotoIntent = new Intent(activity, SinglePictureViewActivity.class);
        // The image bytes travel inside the Intent under "EXT_PHOTO_DATA".
        showPhotoIntent.putExtra("EXT_PHOTO_DATA", imageData);
        activity.startActivity(showPhotoIntent);
    }

    @Override
    public boolean confirmRemove(ChatMessage message) {
        // True only when the message's session ID equals this group's ID. For example, group 42
        // and session 42 give true, and session 43 gives false.
        return activity.chatGroup.getGroupId() == message.getSessionId();
    }

    @Override
    public ListView getListView() {
        return activity.listView;
    }
}
