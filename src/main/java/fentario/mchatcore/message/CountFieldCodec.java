package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 58: owner.sliceCount written as an int by intToBytes.
 */
final class CountFieldCodec implements Packet {
  final VideoMessage2 owner;

  CountFieldCodec(VideoMessage2 owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.intToBytes(owner.sliceCount);
  }

  @Override
  public final byte getType() {
    return 58;
  }
}
