/*
 * Serializes the owning session's needsSync flag as packet type 52 with a one-byte body, 1 for
 * true and 0 for false, which ConversationSession.onPacket reads back.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;

final class ConversationFlagPacket implements Packet
{
    final ConversationSession owner;

    ConversationFlagPacket(ConversationSession owner)
    {
        this.owner = owner;
    }

    @Override
    public final byte[] getBody()
    {
        return owner.needsSync ? new byte[]{1} : new byte[]{0};
    }

    @Override
    public final byte getType()
    {
        return 52;
    }
}
