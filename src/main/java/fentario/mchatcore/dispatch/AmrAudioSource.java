/*
 * Packet of type 5 whose body is the text audio/amr, turned into bytes by
 * StringUtil.stringToBytes.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class AmrAudioSource
    implements Packet
{

    AmrAudioSource()
    {
    }

    @Override
    public final byte[] getBody()
    {
        return StringUtil.stringToBytes("audio/amr");
    }

    @Override
    public final byte getType()
    {
        return 5;
    }
}
