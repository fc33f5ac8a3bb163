package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Sends bodyText under tag 51 as the bytes from StringUtil.stringToBytes, read back by
 * StyledTextMessage.onPacket.
 */
final class StyledTextWriter implements Packet {
  final StyledTextMessage message;

  StyledTextWriter(StyledTextMessage message) {
    this.message = message;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.stringToBytes(this.message.bodyText);
  }

  @Override
  public final byte getType() {
    return 51;
  }
}
