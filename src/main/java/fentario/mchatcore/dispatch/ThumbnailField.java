/*
 * Packet field of type 4 whose body is the video message's thumbnail string converted by
 * StringUtil.stringToBytes, read again on each getBody call.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ThumbnailField implements Packet {
    final VideoMessage message;

    ThumbnailField(VideoMessage videoMessage) {
        this.message = videoMessage;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.message.getThumbnail());
    }

    @Override
    public final byte getType() {
        return 4;
    }
}
