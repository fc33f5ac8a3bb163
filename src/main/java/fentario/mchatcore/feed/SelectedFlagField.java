/*
 * Packet type 2 holding a record's selected flag as int 1 or 0, which BaseRecord.onPacket reads
 * back as true only for 1.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class SelectedFlagField implements Packet {
  final BaseRecord record;

  SelectedFlagField(final BaseRecord record) {
    this.record = record;
  }

  @Override
  public byte[] getBody() {
    return StringUtil.intToBytes(record.selected ? 1 : 0);
  }

  @Override
  public byte getType() {
    return 2;
  }
}
