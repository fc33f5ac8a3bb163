/*
 * Packet of type 0 whose body is the voice message's file read through CacheFiles.readFile; unlike
 * MessageFileSource, it returns a null result as it is.
 */
package fentario.mchatcore.dispatch;

import java.io.File;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.packet.Packet;

final class RecordFileSource
    implements Packet
{

    RecordFileSource(VoiceMessage voiceMessage)
    {
        message = voiceMessage;
    }

    @Override
    public final byte[] getBody()
    {
        return CacheFiles.readFile(new File(message.getFilePath()));
    }

    @Override
    public final byte getType()
    {
        return 0;
    }

    final VoiceMessage message;
}
