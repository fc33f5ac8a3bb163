/*
 * Runs when ConversationSession.refreshMessages posts it, and ignores its result code and
 * argument. It fetches the conversation's pending messages and then sets flag 2 on the matching
 * stored rows. When read reports are enabled, it queues a placeholder for each fetched message and
 * sends a timed private packet with that message's creation time.
 */
package fentario.mchatcore.dispatch;

import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.PlaceholderMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.ui.chat.MessageHolderFactory;

final class MessageCleanupTask implements ResultCallback
{
    final ConversationSession owner;
    final int conversationId;

    MessageCleanupTask(ConversationSession owner, int conversationId)
    {
        this.owner = owner;
        this.conversationId = conversationId;
    }

    @Override
    public final void onResult(int unused, Object obj)
    {
        ConversationSession owner = this.owner;
        int conversationId = this.conversationId;
        MessageStore store = MessageStore.getInstance();
        new MessageHolderFactory(conversationId);
        // Fetched before the flag update, so the list still holds the messages that the update
        // then changes.
        List<ChatMessage> pending = store.getPendingMessages(conversationId);
        // The filter is built by string concatenation; conversationId is an int, so only digits
        // and a minus sign can enter it.
        MessageStore.getInstance().updateStateFlags(2, "state&1=1 AND monet_id=" + conversationId + " AND (session_id=0 OR session_id=-1)");
        // Report each pending message as read when read reports are enabled.
        if (AppConfig.isSendReadReportEnabled() && pending != null && pending.size() > 0)
        {
            for (int i = 0; i < pending.size(); i++)
            {
                // The placeholder copies the original message's creation time, so the packet and
                // the queued entry both refer to that message.
                PlaceholderMessage msg = new PlaceholderMessage(conversationId, ((ChatMessage)pending.get(i)).getCreatedAt());
                PendingMessages.enqueue(msg);
                PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateTimed(conversationId, msg.getCreatedAt()));
            }
        }
    }
}
