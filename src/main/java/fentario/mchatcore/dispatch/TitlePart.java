/*
 * Packet field of type 4 whose body is the owner's name, converted by StringUtil.stringToBytes
 * each time getBody is called.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TitlePart implements Packet {
    final ChatListItem owner;

    TitlePart(ChatListItem owner) {
        this.owner = owner;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.owner.name);
    }

    @Override
    public final byte getType() {
        return (byte) 4;
    }
}
