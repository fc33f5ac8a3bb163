/*
 * Writes a VideoMessage's description as a string packet body tagged 56, the key
 * VideoMessage.onPacket reads back into description.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class DescriptionCodec
  implements Packet
{
  final VideoMessage owner;

  DescriptionCodec(VideoMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.stringToBytes(this.owner.description);
  }

  @Override
  public final byte getType()
  {
    return 56;
  }
}
