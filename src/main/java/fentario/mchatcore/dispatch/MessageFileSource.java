/*
 * Packet of type 6 whose body is the whole video file at the message's path, read through
 * CacheFiles.readFile on each call.
 */
package fentario.mchatcore.dispatch;

import java.io.File;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.packet.Packet;

final class MessageFileSource
    implements Packet
{

    MessageFileSource(VideoFileMessage videoMessage)
    {
        message = videoMessage;
    }

    @Override
    public final byte[] getBody()
    {
        byte bytes[] = CacheFiles.readFile(new File(message.getFilePath()));
        // A null read result becomes an empty array, so getBody never returns null.
        if (bytes == null)
        {
            bytes = new byte[0];
        }
        return bytes;
    }

    @Override
    public final byte getType()
    {
        return 6;
    }

    final VideoFileMessage message;
}
