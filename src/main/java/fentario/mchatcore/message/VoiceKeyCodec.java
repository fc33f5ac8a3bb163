/*
 * Writes a VoiceMessage's cacheKey as a long packet body tagged 52, which VoiceMessage.onPacket
 * decodes with bytesToLong.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class VoiceKeyCodec
  implements Packet
{
  final VoiceMessage owner;

  VoiceKeyCodec(VoiceMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.longToBytes(this.owner.cacheKey);
  }

  @Override
  public final byte getType()
  {
    return 52;
  }
}
