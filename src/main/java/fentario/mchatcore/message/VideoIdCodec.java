/*
 * Writes a VideoMessage's videoId as a string packet body tagged 51, the key VideoMessage.onPacket
 * reads back into videoId.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class VideoIdCodec
  implements Packet
{
  final VideoMessage owner;

  VideoIdCodec(VideoMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.stringToBytes(this.owner.videoId);
  }

  @Override
  public final byte getType()
  {
    return 51;
  }
}
