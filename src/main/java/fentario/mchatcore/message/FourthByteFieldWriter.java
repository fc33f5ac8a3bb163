/*
 * Writes the message's readTime as the bytes from StringUtil.longToBytes, under packet type 4.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class FourthByteFieldWriter implements Packet {
  final ChatMessage message;

  FourthByteFieldWriter(ChatMessage message) {
    this.message = message;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.longToBytes(this.message.readTime);
  }

  @Override
  public final byte getType() {
    return 4;
  }
}
