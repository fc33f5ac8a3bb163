package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class RecordDurationSource
    implements Packet
{

    RecordDurationSource(VoiceMessage voiceMessage)
    {
        message = voiceMessage;
    }

    @Override
    public final byte[] getBody()
    {
        // Packet type 1. The value of getSentTime() is divided by 1000 before the int cast, so 4500
        // gives 4.
        return StringUtil.intToBytes((int)(message.getSentTime() / 1000L));
    }

    @Override
    public final byte getType()
    {
        return 1;
    }

    final VoiceMessage message;
}
