/*
 * Packet view of a ChatMessage's extraInfo as type 35, which ChatMessage.onPacket reads back;
 * getBody reads the field at each call.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ExtraInfoField implements Packet {
  final ChatMessage message;

  ExtraInfoField(final ChatMessage message) {
    this.message = message;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.stringToBytes(message.extraInfo);
  }

  @Override
  public byte getType() {
    return 35;
  }
}
