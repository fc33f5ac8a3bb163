/*
 * Base for records that round-trip through typed packets. toBytes collects the subclass fields
 * from serializeFields, appends the timestamp (type 1) and the selected flag (type 2), and writes
 * them all. onPacket decodes those two types, and subclasses hand it any type they do not handle.
 */
package fentario.mchatcore.feed;

import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.util.StringUtil;

public abstract class BaseRecord implements PacketListener {
  public long timestamp;
  protected boolean selected = false;

  protected abstract void serializeFields(ArrayList list);

  @Override
  public void onPacket(final byte type, final byte[] value) {
    switch (type) {
      case 1:
        timestamp = StringUtil.bytesToLong(value);
        break;
      case 2:
        // Only the value 1 reads as selected; any other value clears the flag.
        selected = StringUtil.bytesToInt(value) == 1;
        break;
    }
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final boolean isSelected() {
    return selected;
  }

  /**
   * Subclass fields are written first, then types 1 and 2, matching what onPacket here reads back.
   */
  public final byte[] toBytes() throws IOException {
    PacketWriter writer = new PacketWriter();
    ArrayList fields = new ArrayList();
    serializeFields(fields);
    fields.add(new TimestampField(this));
    fields.add(new SelectedFlagField(this));
    StringUtil.writeFields(writer, fields);

    return writer.toByteArray();
  }
}
