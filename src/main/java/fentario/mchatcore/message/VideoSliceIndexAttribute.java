package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 59: owner.sliceIndex written as a short by shortToBytes, the width
 * VideoFileMessage.onPacket reads back.
 */
final class VideoSliceIndexAttribute implements Packet {
  final VideoFileMessage owner;

  VideoSliceIndexAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.shortToBytes(owner.sliceIndex);
  }

  @Override
  public final byte getType() {
    return 59;
  }
}
