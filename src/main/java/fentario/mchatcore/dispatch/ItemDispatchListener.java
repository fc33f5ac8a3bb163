/*
 * Runs when a session's messages are removed. It takes them out of MessageStore, ends the queued
 * transfer of each video message, and deletes each message's file. param must be a Long session
 * id, and a null list leaves nothing to do.
 */
package fentario.mchatcore.dispatch;

import java.util.List;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.ui.chat.SessionHolderFactory;

final class ItemDispatchListener implements ResultCallback {
    final MessageManager dispatcher;

    ItemDispatchListener(MessageManager manager) {
        this.dispatcher = manager;
    }

    @Override
    public final void onResult(int eventId, Object param) {
        long sid = ((Long) param).longValue();
        MessageStore store = MessageStore.getInstance();
        new SessionHolderFactory();
        List<ChatMessage> messages = store.removeSessionMessages(sid);
        if (messages != null) {
            for (ChatMessage message : messages) {
                if (message instanceof VideoFileMessage) {
                    VideoFileMessage m = (VideoFileMessage) message;
                    // Video messages leave the transfer queue before their file is deleted.
                    FileTransferQueue.getInstance().finishTransfer(m);
                }
                message.deleteFile();
            }
        }
    }
}
