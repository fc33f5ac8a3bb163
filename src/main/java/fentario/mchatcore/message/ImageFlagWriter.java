package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;

/**
 * Sends imageFlag as one byte under tag 51, the tag ImageMessage.onPacket reads it from.
 */
final class ImageFlagWriter implements Packet {
  final ImageMessage message;

  ImageFlagWriter(ImageMessage message) {
    this.message = message;
  }

  @Override
  public final byte[] getBody() {
    byte[] body = new byte[1];
    body[0] = this.message.imageFlag;
    return body;
  }

  @Override
  public final byte getType() {
    return 51;
  }
}
