/*
 * Writes a VideoMessage's videoLength as an int packet body tagged 52, which VideoMessage.onPacket
 * decodes with bytesToInt.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class VideoLengthCodec
  implements Packet
{
  final VideoMessage owner;

  VideoLengthCodec(VideoMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.intToBytes(this.owner.videoLength);
  }

  @Override
  public final byte getType()
  {
    return 52;
  }
}
