package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 52: owner.fileSize written as a long by longToBytes.
 */
final class VideoFileSizeAttribute implements Packet {
  final VideoFileMessage owner;

  VideoFileSizeAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.longToBytes(owner.fileSize);
  }

  @Override
  public final byte getType() {
    return 52;
  }
}
