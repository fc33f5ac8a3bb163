package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 58: owner.sliceCount written as a short by shortToBytes, the width
 * VideoFileMessage.onPacket reads back.
 */
final class VideoSliceCountAttribute implements Packet {
  final VideoFileMessage owner;

  VideoSliceCountAttribute(VideoFileMessage owner) {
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
