/*
 * Writes a VideoMessage's thumbnail as a string packet body tagged 53, the key
 * VideoMessage.onPacket reads back into thumbnail.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ThumbnailCodec
  implements Packet
{
  final VideoMessage owner;

  ThumbnailCodec(VideoMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.stringToBytes(this.owner.thumbnail);
  }

  @Override
  public final byte getType()
  {
    return 53;
  }
}
