/*
 * Writes a VoiceMessage's durationSecs as an int packet body tagged 51, which
 * VoiceMessage.onPacket decodes with bytesToInt.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class VoiceDurationCodec
  implements Packet
{
  final VoiceMessage owner;

  VoiceDurationCodec(VoiceMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.intToBytes(this.owner.durationSecs);
  }

  @Override
  public final byte getType()
  {
    return 51;
  }
}
