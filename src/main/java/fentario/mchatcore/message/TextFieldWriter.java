/*
 * Writes TextMessage's bodyText as the bytes from StringUtil.stringToBytes, under tag 51, which
 * TextMessage.onPacket reads back.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextFieldWriter implements Packet {
  final TextMessage message;

  TextFieldWriter(TextMessage message) {
    this.message = message;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.stringToBytes(this.message.bodyText);
  }

  @Override
  public final byte getType() {
    return 51;
  }
}
