/*
 * Reacts to chat events for one PkGroupChatPage. Depending on the event code, it swaps in fresh
 * GroupChat data, asks for a list reset, refreshes the adapter or asks for the page to close. Most
 * actions are not done here; they are posted as codes 8192, 8196, 8202 or 8194 through
 * CallbackTask to the page's roomEventListener.
 */
package fentario.pk.logic.struct;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.event.EventHandler;

final class GroupChatEventObserver implements EventHandler {
    final PkGroupChatPage dialog;

    GroupChatEventObserver(PkGroupChatPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onEvent(Object sender, int eventCode, Object... args) {
        switch (eventCode) {
        case 21: {
            // args[0] must be a list of ChatListItem; only GroupChat entries whose group id
            // matches this page count.
            ArrayList<ChatListItem> dialogs = (ArrayList<ChatListItem>)args[0];
            for (ChatListItem chat : dialogs) {
                if (chat instanceof GroupChat) {
                    GroupChat gc = (GroupChat)chat;
                    long id = gc.getGroupId();
                    if (id == dialog.chatRoom.getGroupId()) {
                        // The page takes the updated chat instance, code 8192 is posted, and the
                        // loop stops at the first match.
                        dialog.chatRoom = gc;
                        new CallbackTask(dialog.roomEventListener, 8192)
                                .post(null);
                        break;
                    }
                }
            }
            break;
        }
        case 27: {
            // The type check comes first, so a non-Long argument is ignored instead of throwing.
            if (args[0] instanceof Long && ((Long)args[0]).longValue() == dialog.roomId) {
                new CallbackTask(dialog.roomEventListener, 8196)
                        .post(null);
            }
            break;
        }
        case 57: {
            // The adapter may not exist yet, so it is notified only when set; code 58 does the
            // same.
            if (dialog.adapter != null) {
                dialog.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 58: {
            if (dialog.adapter != null) {
                dialog.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 54: {
            // Unlike code 27, this reads args[1], which must be a Long room id.
            long id2 = ((Long)args[1]).longValue();
            if (id2 == dialog.roomId) {
                new CallbackTask(dialog.roomEventListener, 8202).post(null);
            }
            break;
        }
        case 33: {
            AppConfig.isTestMode();

            new CallbackTask(dialog.roomEventListener, 8194).post(null);
            break;
        }
        default:
            break;
        }
    }
}
