/*
 * Field part of type 1 holding the video file message's sent time divided by 1000 as an int,
 * second among buildVideoFilePacket's parts.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.util.StringUtil;

final class VideoTimeSource implements Packet {
    final VideoFileMessage message;

    VideoTimeSource(VideoFileMessage message) {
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
