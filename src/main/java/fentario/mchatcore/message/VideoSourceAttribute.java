/*
 * Serializes a video message's source type as an int body under tag 0x3C, which
 * VideoFileMessage.onPacket decodes back into sourceType.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class VideoSourceAttribute implements Packet {
    final VideoFileMessage message;

    VideoSourceAttribute(VideoFileMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        // Codes 0 to 4 must match the switch in VideoFileMessage.onPacket. EReceivedVideo and any
        // unlisted source are both written as 0.
        int n = 0;
        if (message.sourceType != VideoSource.EReceivedVideo) {
            if (message.sourceType == VideoSource.EChooseVideoFromSystem_NoTrans) {
                n = 1;
            } else if (message.sourceType == VideoSource.EChooseVideoFromSystem_WithTrans) {
                n = 2;
            } else if (message.sourceType == VideoSource.ETakeVideoByCode) {
                n = 3;
            } else if (message.sourceType == VideoSource.ETakeVideoBySystem) {
                n = 4;
            }
        }

        // Example: ETakeVideoByCode becomes 3, is converted by intToBytes and is read back by
        // bytesToInt in onPacket.
        return StringUtil.intToBytes(n);
    }

    @Override
    public final byte getType() {
        return 0x3C;
    }
}
