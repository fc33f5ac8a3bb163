/*
 * Packet field of type 1 holding the image message's sent time in whole seconds: the milliseconds
 * are divided by 1000 and truncated, so 5,999 ms becomes 5.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class FileTimeField implements Packet {
    final ImageMessage message;

    FileTimeField(ImageMessage imageMessage) {
        this.message = imageMessage;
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
