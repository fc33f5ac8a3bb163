/*
 * Writes a VideoMessage's view count as an int packet body tagged 57, which VideoMessage.onPacket
 * decodes with bytesToInt.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ViewsCodec
  implements Packet
{
  final VideoMessage owner;

  ViewsCodec(VideoMessage owner)
  {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.intToBytes(this.owner.views);
  }

  @Override
  public final byte getType()
  {
    return 57;
  }
}
