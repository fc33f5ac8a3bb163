package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 55: owner.pieceCount written as an int by intToBytes.
 */
final class VideoPieceCountAttribute implements Packet {
  final VideoFileMessage owner;

  VideoPieceCountAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.intToBytes(owner.pieceCount);
  }

  @Override
  public final byte getType() {
    return 55;
  }
}
