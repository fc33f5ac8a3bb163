/*
 * Packet field of type 6 whose body is the video message's title converted by
 * StringUtil.stringToBytes, read again on each getBody call.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TitleField implements Packet {
    final VideoMessage message;

    TitleField(VideoMessage videoMessage) {
        this.message = videoMessage;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.message.getTitle());
    }

    @Override
    public final byte getType() {
        return 6;
    }
}
