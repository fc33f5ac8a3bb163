/*
 * Writes a VideoMessage's title as a string packet body tagged 54, the key VideoMessage.onPacket
 * reads back into title.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TitleCodec
  implements Packet
{
  final VideoMessage owner;

  TitleCodec(VideoMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.stringToBytes(this.owner.title);
  }

  @Override
  public final byte getType()
  {
    return 54;
  }
}
