/*
 * Packet view of a ChatMessage's senderName as type 33, read back by ChatMessage.onPacket; getBody
 * reads the field at each call.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class SenderNameField implements Packet {
  final ChatMessage message;

  SenderNameField(final ChatMessage message) {
    this.message = message;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.stringToBytes(message.senderName);
  }

  @Override
  public byte getType() {
    return 33;
  }
}
