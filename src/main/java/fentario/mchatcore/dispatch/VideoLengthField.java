/*
 * Packet field of type 2 whose body is the video message's length as an int encoded by
 * StringUtil.intToBytes, read again on each getBody call.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class VideoLengthField implements Packet {
    final VideoMessage message;

    VideoLengthField(VideoMessage videoMessage) {
        this.message = videoMessage;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes(this.message.getVideoLength());
    }

    @Override
    public final byte getType() {
        return 2;
    }
}
