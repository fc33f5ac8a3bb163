/*
 * Packet field of type 1 whose body is the owning list item's flags byte, read when getBody is
 * called.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;

final class FlagsPart implements Packet {
    final ChatListItem owner;

    FlagsPart(ChatListItem owner) {
        this.owner = owner;
    }

    @Override
    public final byte[] getBody() {
        return new byte[]{this.owner.flags};
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
