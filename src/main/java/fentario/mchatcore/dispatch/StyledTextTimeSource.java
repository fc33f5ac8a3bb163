/*
 * Field part of type 1 holding the text message's sent time divided by 1000 as an int, second of
 * buildStyledTextPacket's parts; 12345 gives 12.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.util.StringUtil;

final class StyledTextTimeSource implements Packet {
    final StyledTextMessage message;

    StyledTextTimeSource(StyledTextMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes((int) (message.getSentTime() / 1000));
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
