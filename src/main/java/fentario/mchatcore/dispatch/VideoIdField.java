/*
 * Packet field of type 0 whose body is the video message's video id converted by
 * StringUtil.stringToBytes, read again on each getBody call.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class VideoIdField implements Packet {
    final VideoMessage message;

    VideoIdField(VideoMessage videoMessage) {
        this.message = videoMessage;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.message.getVideoId());
    }

    @Override
    public final byte getType() {
        return 0;
    }
}
