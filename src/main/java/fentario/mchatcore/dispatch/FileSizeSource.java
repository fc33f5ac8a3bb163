/*
 * Field part of type 0 that sends a video file's fileSize divided by 1000 as a short, first among
 * buildVideoFilePacket's parts.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.util.StringUtil;

final class FileSizeSource implements Packet {
    final VideoFileMessage message;

    FileSizeSource(VideoFileMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        // Integer division and then narrowing: 2500999 becomes 2500, and quotients above 32767
        // wrap when cast to short.
        return StringUtil.shortToBytes((short) ((int) (message.fileSize / 1000)));
    }

    @Override
    public final byte getType() {
        return (byte) 0;
    }
}
