/*
 * Turns result codes posted to the chat page's handler into UI updates on PkChatPage. The
 * friend-add codes save a local text message and refresh the block buttons. Codes 8196 and 8200
 * finish the unblock and block flows: they update BlockList and the input's enabled state
 * depending on whether the argument is non-null. Other codes refresh the title bar, reset the
 * adapter, remove the conversation, send a contact request or close the page. Both block outcomes
 * post 8192 back through this same handler, so the title bar refreshes afterwards.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.message.TextMessage;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class ChatActionHandler implements ResultCallback {
    final PkChatPage chat;

    ChatActionHandler(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void onResult(int what, Object arg) {
        switch (what) {
            case 3000:
            case 3007: {
                // The message goes to the peer's monetId, so it shows in this conversation. It is
                // stamped with the current time and a fresh id from AppConfig, and its text is a
                // translated template formatted with the session name.
                TextMessage message = new TextMessage(chat.monetId, String.format(TranslationManager.translate("成功添加%s为朋友"), chat.sessionName), StringUtil.currentTime(), AppConfig.nextLongId());
                MessageManager.getInstance().saveMessage(message, false);
                chat.refreshBlockButtons();
                break;
            }
            case 3008:
                ShellApp.showLongToast(TranslationManager.translate("\u670b\u53cb\u6dfb\u52a0\u5931\u8d25"));
                chat.refreshBlockButtons();
                break;
            case 8192:
                chat.refreshTitleBar();
                break;
            case 8193:
                chat.dismissPopup();
                // The popup is dismissed before the page finishes, the same order as the
                // back-button path in ChatHeaderClickListener.
                chat.finish();
                break;
            case 8194: {
                UserInfo info = ((ConversationSession) chat.conversation).conversationInfo;
                chat.refreshBlockButtons();
                break;
            }
            case 8196:
                chat.dismissLoadingDialog();
                // A non-null arg comes from BlockResultCallback posting the response data and
                // counts as success. The peer is then removed from BlockList and the input is
                // re-enabled; a null arg only shows the failure toast.
                if (arg != null) {
                    BlockList.getInstance().unblockId(chat.monetId);
                    chat.chatInput.setEnabledByBlock(true);
                    ShellApp.showLongToast(String.format(TranslationManager.translate("%s\u6210\u529f\u88ab\u79fb\u51fa\u9ed1\u540d\u5355"), chat.sessionName));
                } else {
                    ShellApp.showLongToast(String.format(TranslationManager.translate("\u628a%s\u79fb\u51fa\u9ed1\u540d\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"), chat.sessionName));
                }
                // Posting 8192 to this same handler queues the title-bar refresh as a separate
                // callback instead of calling refreshTitleBar inline.
                new CallbackTask(this, 8192).post(null);
                chat.refreshBlockButtons();
                break;
            case 8197:
                chat.adapter.reset();
                break;
            case 8198:
                MessageManager.getInstance().removeConversation(chat.monetId);
                break;
            case 8199:
                chat.sendContactRequest();
                break;
            case 8200: {
                chat.dismissLoadingDialog();
                UserInfo info = ((ConversationSession) chat.conversation).conversationInfo;
                if (arg != null) {
                    // Blocking adds the session's userId to BlockList, while the unblock case 8196
                    // removes chat.monetId.
                    BlockList.getInstance().blockId(info.userId);
                    ShellApp.showLongToast(String.format(TranslationManager.translate("%s\u6210\u529f\u88ab\u62c9\u5165\u9ed1\u540d\u5355"), chat.sessionName));
                    chat.chatInput.setEnabledByBlock(false);
                } else {
                    ShellApp.showLongToast(String.format(TranslationManager.translate("\u628a%s\u62c9\u5165\u9ed1\u540d\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"), chat.sessionName));
                }
                new CallbackTask(this, 8192).post(null);
                chat.refreshBlockButtons();
                break;
            }
            case 8201:
                chat.inputListener.refresh();
                break;
            default:
                break;
        }
    }
}
