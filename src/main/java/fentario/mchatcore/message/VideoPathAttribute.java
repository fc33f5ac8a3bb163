package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Writes videoPath under tag 0x33, which VideoFileMessage.onPacket reads back into videoPath.
 */
final class VideoPathAttribute implements Packet {
    final VideoFileMessage message;

    VideoPathAttribute(VideoFileMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(message.videoPath);
    }

    @Override
    public final byte getType() {
        return 0x33;
    }
}
