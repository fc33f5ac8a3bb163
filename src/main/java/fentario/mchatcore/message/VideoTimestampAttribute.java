package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 56: owner.timestamp written as a long by longToBytes.
 */
final class VideoTimestampAttribute implements Packet {
  final VideoFileMessage owner;

  VideoTimestampAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.longToBytes(owner.timestamp);
  }

  @Override
  public final byte getType() {
    return 56;
  }
}
