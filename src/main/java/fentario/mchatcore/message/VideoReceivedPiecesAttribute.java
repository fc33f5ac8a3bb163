package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 54: owner.receivedPieces written as an int by intToBytes.
 */
final class VideoReceivedPiecesAttribute implements Packet {
  final VideoFileMessage owner;

  VideoReceivedPiecesAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.intToBytes(owner.receivedPieces);
  }

  @Override
  public final byte getType() {
    return 54;
  }
}
