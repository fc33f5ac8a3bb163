/*
 * Packet field of type 5 whose body is the video message's description converted by
 * StringUtil.stringToBytes, read again on each getBody call.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class DescriptionField implements Packet {
    final VideoMessage message;

    DescriptionField(VideoMessage videoMessage) {
        this.message = videoMessage;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.message.getDescription());
    }

    @Override
    public final byte getType() {
        return 5;
    }
}
