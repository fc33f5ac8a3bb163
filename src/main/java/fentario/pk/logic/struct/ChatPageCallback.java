/*
 * Adapts a PkGroupChatPage to the ChatListHost callbacks that its chat list calls, forwarding each
 * one to the page's own fields and methods.
 */
package fentario.pk.logic.struct;

import android.view.ViewGroup;
import android.widget.ListView;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.ui.chat.ChatListHost;

final class ChatPageCallback implements ChatListHost {
    final PkGroupChatPage dialog;

    ChatPageCallback(PkGroupChatPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void clearMessages() {
        // Clearing only scrolls the page to the bottom; this method removes nothing itself.
        dialog.scrollToBottom();
    }

    @Override
    public final void showPhoto(byte[] imageData) {
        dialog.hideInputAndDialog();
        // The image dialog is placed in the page's in-page dialog container and reports to the
        // page's roomEventListener.
        ImageViewDialog dialogView = new ImageViewDialog((ViewGroup)dialog.rootView.findViewById(ViewIds.pk_dialog_chat_inpage_dialog), dialog.roomEventListener);
        dialogView.showImage(imageData);
        // The new image dialog becomes the page's current dialog, replacing the field's earlier
        // value.
        dialog.dialog = dialogView;
    }

    @Override
    public final boolean confirmRemove(ChatMessage message) {
        // A message may be removed only when its session id equals this room's group id; messages
        // from other sessions are kept.
        return dialog.chatRoom.getGroupId() == message.getSessionId();
    }

    @Override
    public final ListView getListView() {
        return dialog.listView;
    }
}
