/*
 * Gives the chat message list access to page services. It shows a photo in an in-page
 * ImageViewDialog, scrolls to the bottom when messages are cleared, decides whether a message
 * qualifies for removal, and exposes the ListView.
 */
package fentario.pk.logic.struct;

import android.view.ViewGroup;
import android.widget.ListView;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.ui.chat.ChatListHost;

final class ChatViewCallback implements ChatListHost {
    final PkChatPage chat;

    ChatViewCallback(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void showPhoto(byte[] data) {
        this.chat.dismissPopup();
        // The previous popup is dismissed first, and the new dialog is kept in chat.popup so a
        // later dismissPopup closes it.
        ImageViewDialog popup = new ImageViewDialog((ViewGroup) this.chat.rootView.findViewById(ViewIds.pk_dialog_chat_inpage_dialog), this.chat.handler);
        popup.showImage(data);
        this.chat.popup = popup;
    }

    @Override
    public final void clearMessages() {
        this.chat.scrollToBottom();
    }

    @Override
    public final boolean confirmRemove(ChatMessage message) {
        // Only type-256 messages in an attached conversation qualify. The result is true when
        // getMonetId equals the session user id.
        if (this.chat.conversation == null || message.getType() != 256) {
            return false;
        }
        return ((ConversationSession) this.chat.conversation).conversationInfo.userId == message.getMonetId();
    }

    @Override
    public final ListView getListView() {
        // This is the same listView that HistoryApplyTask and TranscriptModeReset operate on.
        return this.chat.listView;
    }
}
