/*
 * Packet view of a ChatMessage's status as an int under type 36, read back by ChatMessage.onPacket
 * at each getBody call.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class StatusField implements Packet {
  final ChatMessage message;

  StatusField(final ChatMessage message) {
    this.message = message;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.intToBytes(message.status);
  }

  @Override
  public byte getType() {
    return 36;
  }
}
