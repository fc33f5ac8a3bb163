/*
 * Packet view of a ChatMessage's senderAvatar as type 34, read back by ChatMessage.onPacket;
 * getBody reads the field at each call.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class SenderAvatarField implements Packet {
  final ChatMessage message;

  SenderAvatarField(final ChatMessage message) {
    this.message = message;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.stringToBytes(message.senderAvatar);
  }

  @Override
  public byte getType() {
    return 34;
  }
}
