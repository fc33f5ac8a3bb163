package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.VideoMessage2;
import fentario.mchatcore.util.StringUtil;

/**
 * Type 1 field. Timestamp milliseconds become whole seconds in an int; 7,999 becomes 7.
 */
final class VideoTimeSource implements Packet {
    final VideoMessage2 message;

    VideoTimeSource(VideoMessage2 message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes((int) (message.clear() / 1000));
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
