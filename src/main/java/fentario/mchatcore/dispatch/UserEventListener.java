package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.message.ChatMessage;

/**
 * For result 3005 the attachment is cast to a list of UserInfo. Each member's cached messages
 * are saved again through saveMessage with true. Members without cached messages are skipped.
 */
final class UserEventListener implements ResultCallback {
    final MessageManager manager;

    UserEventListener(MessageManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int result, Object attach) {
        if (3005 == result) {
            List<UserInfo> qs = (List<UserInfo>) attach;
            for (UserInfo q : qs) {
                ArrayList<ChatMessage> messageQ = this.manager.messageCache.get(Integer.valueOf(q.userId));
                if (messageQ != null) {
                    for (int i = 0; i < messageQ.size(); i++) {
                        this.manager.saveMessage((ChatMessage) messageQ.get(i), true);
                    }
                }
            }
        }
    }
}
