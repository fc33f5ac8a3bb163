package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 58: owner.sliceCount written as a short by shortToBytes, the width
 * VideoMessage2.onPacket reads back.
 */
final class VideoSliceCountAttribute implements Packet {
  final VideoMessage2 owner;

  VideoSliceCountAttribute(VideoMessage2 owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.shortToBytes(owner.sliceCount);
  }

  @Override
  public final byte getType() {
    return 58;
  }
}
