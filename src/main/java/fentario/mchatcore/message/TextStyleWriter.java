/*
 * The style byte is copied as is into a fresh one-byte array. Unlike the text and color writers,
 * no StringUtil conversion is involved.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;

/**
 * Sends style as one byte under tag 53, matching StyledTextMessage.onPacket.
 */
final class TextStyleWriter implements Packet {
  final StyledTextMessage message;

  TextStyleWriter(StyledTextMessage message) {
    this.message = message;
  }

  @Override
  public final byte[] getBody() {
    byte[] body = new byte[1];
    body[0] = this.message.style;
    return body;
  }

  @Override
  public final byte getType() {
    return 53;
  }
}
