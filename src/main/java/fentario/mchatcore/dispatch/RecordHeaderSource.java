/*
 * Packet of type 2 whose body is the voice message's getDurationSecs value encoded by
 * StringUtil.intToBytes.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class RecordHeaderSource
    implements Packet
{

    RecordHeaderSource(VoiceMessage voiceMessage)
    {
        message = voiceMessage;
    }

    @Override
    public final byte[] getBody()
    {
        return StringUtil.intToBytes(message.getDurationSecs());
    }

    @Override
    public final byte getType()
    {
        return 2;
    }

    final VoiceMessage message;
}
