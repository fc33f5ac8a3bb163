/*
 * Packet field of type 1 holding the video message's sent time in whole seconds, divided by 1000
 * and truncated, so 5,999 ms is sent as 5.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class MessageTimeField implements Packet {
    final VideoMessage message;

    MessageTimeField(VideoMessage videoMessage) {
        this.message = videoMessage;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes((int) (this.message.getSentTime() / 1000));
    }

    @Override
    public final byte getType() {
        return 1;
    }
}
