/*
 * Writes StickerMessage's stickerName as the bytes from StringUtil.stringToBytes, under tag 51,
 * which StickerMessage.onPacket reads back.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class StickerIdWriter implements Packet {
  final StickerMessage message;

  StickerIdWriter(StickerMessage message) {
    this.message = message;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.stringToBytes(this.message.stickerName);
  }

  @Override
  public final byte getType() {
    return 51;
  }
}
