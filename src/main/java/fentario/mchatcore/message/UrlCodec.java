/*
 * Writes a VideoMessage's url as a string packet body tagged 55, the key VideoMessage.onPacket
 * reads back into url.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class UrlCodec
  implements Packet
{
  final VideoMessage owner;

  UrlCodec(VideoMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.stringToBytes(this.owner.url);
  }

  @Override
  public final byte getType()
  {
    return 55;
  }
}
