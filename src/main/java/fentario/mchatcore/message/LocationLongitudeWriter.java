package fentario.mchatcore.message;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Sends longitude as the bytes from StringUtil.stringToBytes under tag 52, which
 * LocationMessage.onPacket reads back.
 */
final class LocationLongitudeWriter
  implements Packet
{
  final LocationMessage message;

  LocationLongitudeWriter(LocationMessage message)
  {
    this.message = message;
  }

  @Override
  public final byte[] getBody()
  {
    return StringUtil.stringToBytes(this.message.longitude);
  }

  @Override
  public final byte getType()
  {
    return 52;
  }
}
