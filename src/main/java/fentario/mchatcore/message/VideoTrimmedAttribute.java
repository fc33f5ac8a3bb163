package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 61: owner.trimmed written as int 1 when true, 0 when false.
 */
final class VideoTrimmedAttribute implements Packet {
  final VideoFileMessage owner;

  VideoTrimmedAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.intToBytes(owner.trimmed ? 1 : 0);
  }

  @Override
  public final byte getType() {
    return 61;
  }
}
