/*
 * Packet view of a ChatMessage's text as type 31, read back by ChatMessage.onPacket; getBody reads
 * the field at each call.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextField implements Packet {
  final ChatMessage message;

  TextField(final ChatMessage message) {
    this.message = message;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.stringToBytes(message.text);
  }

  @Override
  public byte getType() {
    return 31;
  }
}
