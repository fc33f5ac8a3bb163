/*
 * Packet of type 5, the same type byte as AmrAudioSource, whose body is the video message's
 * totalPieces encoded by StringUtil.intToBytes.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class MessageHeaderSource
    implements Packet
{

    MessageHeaderSource(VideoFileMessage videoMessage)
    {
        message = videoMessage;
    }

    @Override
    public final byte[] getBody()
    {
        return StringUtil.intToBytes(message.totalPieces);
    }

    @Override
    public final byte getType()
    {
        return 5;
    }

    final VideoFileMessage message;
}
