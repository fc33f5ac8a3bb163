/*
 * Packet field of type 7 whose body is the video message's preview text converted by
 * StringUtil.stringToBytes, read again on each getBody call.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class PreviewTextField implements Packet {
    final VideoMessage message;

    PreviewTextField(VideoMessage videoMessage) {
        this.message = videoMessage;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.message.getPreviewText());
    }

    @Override
    public final byte getType() {
        return 7;
    }
}
