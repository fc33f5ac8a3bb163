package fentario.mchatcore.dispatch;

import fentario.mchatcore.protocol.PacketField;
import fentario.mchatcore.util.StringUtil;

/**
 * Field type 4 carries the title, and serialize adds it only when the title is non-empty.
 */
final class TitlePart implements PacketField {
    final ChatSession owner;

    TitlePart(ChatSession owner) {
        this.owner = owner;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.owner.title);
    }

    @Override
    public final byte getType() {
        return (byte) 4;
    }
}
