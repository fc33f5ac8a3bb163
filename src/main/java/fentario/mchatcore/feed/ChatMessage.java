/*
 * A chat message record that converts to and from typed packets. onPacket and serializeFields use
 * the same type ids, 30 to 36, with one field class for each, so a change on one side must be
 * matched on the other. Timestamp and the selected flag travel through BaseRecord as types 1 and
 * 2.
 */
package fentario.mchatcore.feed;

import java.util.ArrayList;

import fentario.mchatcore.util.StringUtil;

public final class ChatMessage extends BaseRecord {
  public long messageId;
  public int type;
  public String text = "";
  public String imageUrl = "";
  public int status;
  public String groupKey = "";
  public String extraInfo = "";
  public String senderName = "";
  public String senderAvatar = "";

  public ChatMessage(final long messageId, final int type, final String text,
      final String imageUrl, final String groupKey, final String senderName,
      final String senderAvt, final String extra, final long time, int status) {
    this.messageId = messageId;
    this.type = type;
    this.text = text;
    this.imageUrl = imageUrl;
    this.groupKey = groupKey;
    this.senderName = senderName;
    this.senderAvatar = senderAvt;
    this.extraInfo = extra;
    this.selected = false;
    this.status = status;
    this.timestamp = time;
  }

  /**
   * Uses time as messageId and leaves timestamp, type and status at 0, with the string fields at
   * their empty defaults.
   */
  public ChatMessage(final long time, final String groupKey) {
    this.messageId = time;
    this.groupKey = groupKey;
  }

  /**
   * Types 30 to 36 match the getType values of the field packets added in serializeFields. Other
   * types go to BaseRecord, which reads types 1 and 2.
   */
  @Override
  public void onPacket(final byte type, final byte[] value) {
    switch (type) {
      case 30:
        this.type = StringUtil.bytesToInt(value);
        break;
      case 31:
        text = StringUtil.bytesToString(value);
        break;
      case 32:
        imageUrl = StringUtil.bytesToString(value);
        break;
      case 33:
        senderName = StringUtil.bytesToString(value);
        break;
      case 34:
        senderAvatar = StringUtil.bytesToString(value);
        break;
      case 35:
        extraInfo = StringUtil.bytesToString(value);
        break;
      case 36:
        status = StringUtil.bytesToInt(value);
        break;
      default:
        super.onPacket(type, value);
    }
  }

  @Override
  protected void serializeFields(final ArrayList list) {
    list.add(new MessageTypeField(this));
    list.add(new TextField(this));
    list.add(new ImageUrlField(this));
    list.add(new SenderNameField(this));
    list.add(new SenderAvatarField(this));
    list.add(new ExtraInfoField(this));
    list.add(new StatusField(this));
  }

  /**
   * Copies only the selected flag from msg.
   */
  public void mergeFrom(final ChatMessage msg) {
    selected = msg.selected;
  }
}
