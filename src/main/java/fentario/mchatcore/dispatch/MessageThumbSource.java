/*
 * Packet of type 4 whose body is the video message's sliceCount, encoded by StringUtil.intToBytes
 * each time getBody is called.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class MessageThumbSource
    implements Packet
{

    MessageThumbSource(VideoFileMessage videoMessage)
    {
        message = videoMessage;
    }

    @Override
    public final byte[] getBody()
    {
        return StringUtil.intToBytes(message.sliceCount);
    }

    @Override
    public final byte getType()
    {
        return 4;
    }

    final VideoFileMessage message;
}
