/*
 * Handles taps on the chat page header. Back closes the page, the right-hand avatar opens panel 3
 * for the peer, add-friend starts a contact fetch, and block shows an in-page confirm dialog. Each
 * action other than back logs a StatEvent with the game id and the peer's user id.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;

final class ChatHeaderClickListener implements View.OnClickListener {
    final PkChatPage chat;

    ChatHeaderClickListener(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.pk_dialog_chat_title_back) {
            this.chat.dismissPopup();
            this.chat.finish();
        } else if (viewId == ViewIds.pk_dialog_chat_title_right) {
            UserInfo chatUserInfo = ((ConversationSession) this.chat.conversation).conversationInfo;
            int from = 1;
            int id = chatUserInfo.userId;
            // When friendship is 0, the peer is first stored in ContactCache. The id it returns is
            // passed with EXT_FROM 2; otherwise the user id is passed with EXT_FROM 1.
            if (chatUserInfo.friendship == 0) {
                id = ContactCache.cacheContact(chatUserInfo);
                from = 2;
            }
            StatLoggers.getLoginLog().log(new StatEvent(21583).addString("game_id", this.chat.host.session.gameId).addInt("target_id", chatUserInfo.userId));
            Bundle b = new Bundle();
            b.putInt("EXT_HOLD_ID", id);
            b.putInt("EXT_FROM", from);
            b.putBoolean("NEED_BACK", true);
            this.chat.host.openPanel(3, b);
        } else if (viewId == ViewIds.chatHeaderAddFriend) {
            // Both header buttons are hidden while the fetch runs. The handler's friend-add cases
            // (3000, 3007, 3008) call refreshBlockButtons when a result arrives.
            if (this.chat.addFriendButton != null) {
                this.chat.addFriendButton.setVisibility(View.GONE);
                this.chat.blockFriendButton.setVisibility(View.GONE);
            }
            ConversationSession session = (ConversationSession) this.chat.conversation;
            // chat.handler is passed as the callback, so the fetch result reaches the page
            // handler.
            ContactsManager.getInstance().fetchContact(session.conversationInfo.userId, this.chat.handler);
            StatLoggers.getLoginLog().log(new StatEvent(21586).addString("game_id", this.chat.host.session.gameId).addInt("target_id", session.conversationInfo.userId));
        } else if (viewId == ViewIds.chatHeaderBlockFriend) {
            // Any open popup is closed first. The new ConfirmDialog is then kept in chat.popup so
            // a later dismissPopup can close it, and its answer is delivered to chat.handler.
            this.chat.dismissPopup();
            ConfirmDialog dialog = new ConfirmDialog((ViewGroup) this.chat.rootView.findViewById(ViewIds.pk_dialog_chat_inpage_dialog), this.chat.handler);
            dialog.showConfirm("", TranslationManager.translate("确定拉入黑名单？"), TranslationManager.translate("否"), TranslationManager.translate("是"));
            this.chat.popup = dialog;
            StatLoggers.getLoginLog().log(new StatEvent(21587).addString("game_id", this.chat.host.session.gameId).addInt("target_id", ((ConversationSession) this.chat.conversation).conversationInfo.userId));
        }
    }
}
