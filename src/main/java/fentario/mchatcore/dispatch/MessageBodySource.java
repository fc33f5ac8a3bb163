/*
 * Packet of type 3 whose body is the video message's timestamp encoded by StringUtil.longToBytes,
 * read afresh each time getBody is called.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class MessageBodySource
    implements Packet
{

    MessageBodySource(VideoFileMessage videoMessage)
    {
        message = videoMessage;
    }

    @Override
    public final byte[] getBody()
    {
        return StringUtil.longToBytes(message.timestamp);
    }

    @Override
    public final byte getType()
    {
        return 3;
    }

    final VideoFileMessage message;
}
