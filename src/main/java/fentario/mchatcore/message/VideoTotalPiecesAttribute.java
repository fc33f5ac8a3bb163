package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 53: owner.totalPieces written as an int by intToBytes.
 */
final class VideoTotalPiecesAttribute implements Packet {
  final VideoFileMessage owner;

  VideoTotalPiecesAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.intToBytes(owner.totalPieces);
  }

  @Override
  public final byte getType() {
    return 53;
  }
}
