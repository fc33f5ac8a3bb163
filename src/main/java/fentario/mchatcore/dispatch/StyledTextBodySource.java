/*
 * Supplies the first of the three parts that buildStyledTextPacket passes to encodeBody, reading
 * the text from the message each time getBody is called.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.util.StringUtil;

/**
 * Type 0 field whose body is the message text converted by StringUtil.stringToBytes.
 */
final class StyledTextBodySource implements Packet {
    final StyledTextMessage source;

    StyledTextBodySource(StyledTextMessage source) {
        this.source = source;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(source.getText());
    }

    @Override
    public final byte getType() {
        return (byte) 0;
    }
}
