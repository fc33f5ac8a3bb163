/*
 * Writes the message's enabled flag as an int body, 1 when true and 0 when false, under packet
 * type 5.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class BooleanFlagWriter
  implements Packet
{
  final ChatMessage message;

  BooleanFlagWriter(ChatMessage message)
  {
    this.message = message;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.intToBytes(this.message.enabled ? 1 : 0);
  }

  @Override
  public final byte getType()
  {
    return 5;
  }
}
