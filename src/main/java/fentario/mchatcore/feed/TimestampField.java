/*
 * Packet type 1 holding a record's timestamp as a long, which BaseRecord.onPacket decodes back
 * into timestamp.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TimestampField implements Packet {
  final BaseRecord record;

  TimestampField(final BaseRecord record) {
    this.record = record;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.longToBytes(record.timestamp);
  }

  @Override
  public byte getType() {
    return 1;
  }
}
