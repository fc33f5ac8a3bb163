/*
 * Packet field of type 2 whose body is the owner's sortTime, turned into bytes by
 * StringUtil.longToBytes each time getBody is called.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class SortTimePart implements Packet {
    final ChatListItem owner;

    SortTimePart(ChatListItem owner) {
        this.owner = owner;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.longToBytes(this.owner.sortTime);
    }

    @Override
    public final byte getType() {
        return (byte) 2;
    }
}
