package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 59: owner.sliceIndex written as an int by intToBytes.
 */
final class PriorityValueCodec implements Packet {
  final VideoMessage2 owner;

  PriorityValueCodec(VideoMessage2 owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.intToBytes(owner.sliceIndex);
  }

  @Override
  public final byte getType() {
    return 59;
  }
}
