package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Writes filePath2 under tag 0x33, which VideoMessage2.onPacket reads back into filePath2.
 */
final class VideoPathAttribute implements Packet {
    final VideoMessage2 message;

    VideoPathAttribute(VideoMessage2 message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(message.filePath2);
    }

    @Override
    public final byte getType() {
        return 0x33;
    }
}
