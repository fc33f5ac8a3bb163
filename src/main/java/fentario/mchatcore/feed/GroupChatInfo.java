/*
 * A group-chat record that round-trips through packet types 30 to 37, plus BaseRecord's types 1
 * and 2. Type 35 carries raw JSON, which parseJson stores and reparses. That reparse overwrites
 * groupChatId and gameId, so whichever of types 30 or 36 and type 35 is handled last decides those
 * fields.
 */
package fentario.mchatcore.feed;

import java.util.ArrayList;

import fentario.mchatcore.packet.TypedBytesPacket;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupChatInfo extends BaseRecord {
  public long groupChatId;
  public String iconUrl = "";
  public String title = "";
  public int memberCount;
  public int level = 0;
  public String groupChatName = "";
  public String groupChatPin;
  public String gameId;
  public String rawJson;
  private long createTime;

  public GroupChatInfo() {
  }

  /**
   * Sets rawJson and gameId to empty strings; the no-argument constructor leaves both null.
   */
  public GroupChatInfo(final long groupChatId, final int memberCount, final String title,
      final String iconUrl, final long createTime, final long timestamp) {
    this.groupChatId = groupChatId;
    this.iconUrl = iconUrl;
    this.memberCount = memberCount;
    this.title = title;
    this.createTime = createTime;
    this.timestamp = timestamp;
    this.rawJson = "";
    this.gameId = "";
  }

  @Override
  public void onPacket(final byte type, final byte[] value) {
    switch (type) {
      case 30:
        groupChatId = StringUtil.bytesToLong(value);
        break;
      case 31:
        memberCount = StringUtil.bytesToInt(value);
        break;
      case 32:
        title = StringUtil.bytesToString(value);
        break;
      case 33:
        iconUrl = StringUtil.bytesToString(value);
        break;
      case 34:
        createTime = StringUtil.bytesToLong(value);
        break;
      case 35:
        parseJson(StringUtil.bytesToString(value));
        break;
      case 36:
        gameId = StringUtil.bytesToString(value);
        break;
      case 37:
        level = StringUtil.bytesToInt(value);
        break;
      default:
        super.onPacket(type, value);
        break;
    }
  }

  /**
   * rawJson is stored before parsing, so it keeps the text even when the text is not valid JSON.
   */
  public void parseJson(final String jsonStr) {
    rawJson = jsonStr;
    try {
      JSONObject json = new JSONObject(jsonStr);

      // groupChatId in the JSON must read as a decimal number. Long.parseLong throws
      // NumberFormatException otherwise, and only JSONException is caught here.
      groupChatId = Long.parseLong(json.optString("groupChatId"));
      groupChatName = json.optString("groupChatName");
      gameId = json.optString("gameId");
      groupChatPin = json.optString("groupChatPin");
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the same ids that onPacket reads, in a different order, with 36 before 35.
   */
  @Override
  protected void serializeFields(final ArrayList list) {
    list.add(new TypedBytesPacket((byte) 30, StringUtil.longToBytes(groupChatId)));
    list.add(new TypedBytesPacket((byte) 33, StringUtil.stringToBytes(iconUrl)));
    list.add(new TypedBytesPacket((byte) 32, StringUtil.stringToBytes(title)));
    list.add(new TypedBytesPacket((byte) 31, StringUtil.intToBytes(memberCount)));
    list.add(new TypedBytesPacket((byte) 34, StringUtil.longToBytes(createTime)));
    list.add(new TypedBytesPacket((byte) 36, StringUtil.stringToBytes(gameId)));
    list.add(new TypedBytesPacket((byte) 35, StringUtil.stringToBytes(rawJson)));
    list.add(new TypedBytesPacket((byte) 37, StringUtil.intToBytes(level)));
  }
}
