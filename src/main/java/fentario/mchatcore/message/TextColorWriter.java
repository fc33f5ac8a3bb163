/*
 * Writes StyledTextMessage's color as the bytes from StringUtil.intToBytes, under tag 52, which
 * onPacket decodes with bytesToInt.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextColorWriter
  implements Packet
{
  final StyledTextMessage message;

  TextColorWriter(StyledTextMessage message)
  {
    this.message = message;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.intToBytes(this.message.color);
  }

  @Override
  public final byte getType()
  {
    return 52;
  }
}
