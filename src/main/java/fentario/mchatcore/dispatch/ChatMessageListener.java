/*
 * Deletes a chat's stored messages when its callback fires, and cleans up each one. The result
 * object must be an Integer chat id, and MessageStore.deleteByMonet returns the affected messages.
 * For each VideoFileMessage, FileTransferQueue.finishTransfer runs first. Then every message's
 * local file is deleted. A null list skips the cleanup.
 */
package fentario.mchatcore.dispatch;

import java.util.List;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.ui.chat.MessageHolderFactory;

final class ChatMessageListener
  implements ResultCallback
{
  final MessageManager owner;
  
  ChatMessageListener(MessageManager paramMessageManager)
  {
    owner = paramMessageManager;
  }
  
  @Override
  public final void onResult(int i, Object o)
  {
    int chatId = ((Integer)o).intValue();
    MessageStore store = MessageStore.getInstance();
    new MessageHolderFactory();
    List messages = store.deleteByMonet(chatId);
    if (messages != null) {
      for (ChatMessage message : (List<ChatMessage>) messages) {
        if ((message instanceof VideoFileMessage)) {
          VideoFileMessage fileMessage = (VideoFileMessage)message;
          FileTransferQueue.getInstance().finishTransfer(fileMessage);
        }
        message.deleteFile();
      }
    }
  }
}
