/*
 * Packet view of a ChatMessage's type as an int under packet type 30, read back by
 * ChatMessage.onPacket at each getBody call.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class MessageTypeField implements Packet {
  final ChatMessage message;

  MessageTypeField(final ChatMessage message) {
    this.message = message;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.intToBytes(message.type);
  }

  @Override
  public byte getType() {
    return 30;
  }
}
