/*
 * Serializes the owning session's peer user id as packet type 51 using StringUtil.intToBytes, so
 * conversationInfo must be non-null when getBody runs.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ConversationIdPacket implements Packet
{
    final ConversationSession owner;

    ConversationIdPacket(ConversationSession owner)
    {
        this.owner = owner;
    }

    @Override
    public final byte[] getBody()
    {
        return StringUtil.intToBytes(owner.conversationInfo.userId);
    }

    @Override
    public final byte getType()
    {
        return 51;
    }
}
