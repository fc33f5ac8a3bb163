package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Sends latitude as the bytes from StringUtil.stringToBytes under tag 51, which
 * LocationMessage.onPacket reads back.
 */
final class LocationLatitudeWriter implements Packet {
  final LocationMessage message;

  LocationLatitudeWriter(LocationMessage message) {
    this.message = message;
  }

  @Override
  public final byte[] getBody() {
    return StringUtil.stringToBytes(this.message.latitude);
  }

  @Override
  public final byte getType() {
    return 51;
  }
}
