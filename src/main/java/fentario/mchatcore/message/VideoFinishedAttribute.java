package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Packet 57: owner.finished written as int 1 when true, 0 when false.
 */
final class VideoFinishedAttribute implements Packet {
  final VideoFileMessage owner;

  VideoFinishedAttribute(VideoFileMessage owner) {
    this.owner = owner;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.intToBytes(owner.finished ? 1 : 0);
  }

  @Override
  public final byte getType() {
    return 57;
  }
}
