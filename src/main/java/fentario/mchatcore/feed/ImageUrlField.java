/*
 * Packet view of a ChatMessage's imageUrl as type 32, read back by ChatMessage.onPacket; getBody
 * reads the field at each call.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class ImageUrlField implements Packet {
  final ChatMessage message;

  ImageUrlField(final ChatMessage message) {
    this.message = message;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.stringToBytes(message.imageUrl);
  }

  @Override
  public byte getType() {
    return 32;
  }
}
