/*
 * Decodes the bodies of incoming chat packets into message objects and stores each one through
 * MessageManager; notices are instead handed to ContactsManager. Except for notices, each handler
 * reads a count byte and then that many tagged fields from the PacketReader, in stream order.
 * Fixed-width fields carry a two-byte length that is read and discarded, while string and byte
 * fields are read as short-prefixed values. A missing or zero timestamp falls back to the current
 * time.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;

final class MessageDecoders {

  public final static void handleTextMessage(int txtRespType, long uniqueId, int id, long originalid, PacketReader reader)
      throws ProtocolException {
    long value = 0;
    String string = "";
    // The count is a signed byte, so a count byte of 0x80 or more becomes negative and no fields
    // are read.
    byte size = (byte) reader.readByte();
    int color = AppConfig.getTextNormalColor();
    byte fontType = 0;
    boolean[] flags = new boolean[2];
    for (byte i = 0; i < size; i++) {
      byte type = (byte) reader.readByte();
      if (type == 0) {
        string = reader.readShortString();
      } else if (type == 1) {
        // integer timestamp
        reader.readShort();
        // Seconds become milliseconds through a long multiply, so large values do not overflow
        // int: 1700 becomes 1700000.
        value = reader.readInt() * 1000L;
      } else if (type == 2) {
        // preset color
        flags[0] = true;
        reader.readShort();
        // The alpha byte is forced to opaque: a wire value of 0x00336699 gives 0xFF336699.
        color = 0xFF000000 | reader.readInt();

      } else if (type == 3) {
        reader.readShort();
        fontType = (byte) reader.readByte();
        flags[1] = false;
      }
    }
    if (flags[1] && !flags[0])
      color = 0xFF840084;
    // A zero timestamp, whether absent or sent as zero, is replaced by the local current time.
    if (value == 0) {
      value = StringUtil.currentTime();
    }
    StyledTextMessage message = new StyledTextMessage(txtRespType, uniqueId, id, string, color, fontType, false,
        value, originalid);

    MessageManager.getInstance().saveMessage(message, false);
  }

  static void handleNoticeMessage(PacketReader reader) throws ProtocolException {
    // Notice layout: user id, a block flag that is true only for byte 1, a long token, then an
    // optional notice type with its keyed fields.
    int userId = reader.readInt();
    boolean blocked = ((byte) reader.readByte() == 1);
    long token = reader.readLong();
    AppConfig.isTestMode();

    long serverTime = 0;
    String stCode = null;
    String jsonData = null;

    // The trailing section is optional; if the reader is exhausted the notice is still posted with
    // null strings and zero server time.
    boolean hasNext = reader.available() > 0;
    if (hasNext) {
      byte noticeType = (byte) reader.readByte();
      // Only notice type 0 carries keyed fields. For any other type, stCode and jsonData stay null
      // and serverTime stays 0.
      if (noticeType == 0 && reader.available() > 0) {
        byte count = (byte) reader.readByte();
        int i = 0;
        while (i < count) {
          i++;
          byte keyIndex = (byte) reader.readByte();
          if (keyIndex == 0) {
            stCode = reader.readShortString();
          } else if (keyIndex == 1) {
            jsonData = reader.readShortString();
          } else if (keyIndex == 2) {
            reader.readShort(); // skip length
            int serverTs = reader.readInt();
            // The server timestamp, converted to milliseconds.
            serverTime = serverTs * 1000L;
            AppConfig.isTestMode();
          }
        }
      }
    }
    ContactsManager.getInstance().postContactNotice(userId, blocked, token, stCode, jsonData, serverTime);
  }

  public final static void handleImageMessage(int txtRespType, long uniqueId, int id, long originalid, PacketReader reader)
      throws ProtocolException {
    long value = 0;
    String path = "";
    byte size = (byte) reader.readByte();
    byte fontType = 0;
    for (byte i = 0; i < size; i++) {
      byte type = (byte) reader.readByte();
      if (type == 0) {
        // image data
        byte[] data = reader.readShortBytes();
        // The image bytes are cached under the original id and the returned path becomes the
        // message path; if several image fields arrive the last one wins, and with none the path
        // stays empty.
        path = CacheFiles.saveChatHead(String.valueOf(originalid), data);

      } else if (type == 1) {
        // integer timestamp
        reader.readShort(); // skip len
        value = reader.readInt() * 1000L;
      } else if (type == 3) {
        reader.readShort();
        fontType = (byte) reader.readByte();
      }
    }
    if (value == 0) {
      value = StringUtil.currentTime();
    }
    ImageMessage message = new ImageMessage(txtRespType, uniqueId, id, path, false, value, originalid, fontType);
    MessageManager.getInstance().saveMessage(message, false);
  }

  public static void handleGiftMessage(int txtRespType, long uniqueId, int id, long originalid, PacketReader reader)
      throws ProtocolException {
    long value = 0;
    String stCode = null;
    String jsonData = null;
    String rawMessage = null;
    byte tlvCount = (byte) reader.readByte();

    for (int tlvIndex = 0; tlvIndex < tlvCount; tlvIndex++) {
      byte tagId = (byte) reader.readByte();
      // Tags 5, 6 and 7 are short strings and tag 1 is the timestamp; any other tag is skipped by
      // its two-byte length so later fields stay aligned.
      if (tagId == 0x05) {
        stCode = reader.readShortString();
      } else if (tagId == 0x06) {
        jsonData = reader.readShortString();
      } else if (tagId == 0x07) {
        rawMessage = reader.readShortString();
      } else if (tagId == 0x01) {
        reader.readShort();
        value = reader.readInt() * 1000L;
      } else {
        reader.skip(reader.readShort());
      }
    }

    if (value == 0) {
      value = StringUtil.currentTime();
    }

    // The gift fields are carried in a LocationMessage, with an empty string in the slot after
    // jsonData.
    LocationMessage message = new LocationMessage(txtRespType, uniqueId, id, rawMessage, stCode, jsonData, "", false,
        value, originalid);
    MessageManager.getInstance().saveMessage(message, false);
  }

  public static void handleAckMessage(int txtRespType, long uniqueId, int id, long originalid, PacketReader reader)
      throws ProtocolException {
    long value = 0;
    int duration = 0;
    byte tlvCount = (byte) reader.readByte();

    for (int tlvIndex = 0; tlvIndex < tlvCount; tlvIndex++) {
      byte tagId = (byte) reader.readByte();
      if (tagId == 0x02) {
        reader.readShort();
        duration = reader.readInt();
      } else if (tagId == 0x00) { // binary data
        byte[] data = reader.readShortBytes();
        // The audio bytes are cached under the original id; the returned path is discarded, and
        // the message is built with originalid alone.
        CacheFiles.saveChatHead(String.valueOf(originalid), data);
      } else if (tagId == 0x01) {
        reader.readShort();
        value = reader.readInt() * 1000L;
      } else {
        reader.skip(reader.readShort());
      }
    }

    if (value == 0) {
      value = StringUtil.currentTime();
    }

    VoiceMessage message = new VoiceMessage(txtRespType, uniqueId, id, duration, originalid, false, value, originalid);
    MessageManager.getInstance().saveMessage(message, false);
    // After storing, a stat event holding the original id and the wall-clock time is written to
    // the login log.
    StatEvent event = new StatEvent(21613).addLong("type", originalid).addLong("ts", System.currentTimeMillis());
    StatLoggers.getLoginLog().log(event);
  }

  public static void handleVideoMessage(int txtRespType, long uniqueId, int id, long originalid, PacketReader reader)
      throws ProtocolException {
    short duration = 0;
    long value = 0;
    int videoId = 0;
    long expireTimestamp = 0;
    short thumbWidth = 0;
    int thumbSize = 0;
    byte[] thumbData = null;
    byte tlvCount = (byte) reader.readByte();

    for (int tlvIndex = 0; tlvIndex < tlvCount; tlvIndex++) {
      byte tagId = (byte) reader.readByte();
      if (tagId == 0) {
        reader.readShort();
        // Duration arrives as a short and is multiplied by 1000 when the message is built, so 15
        // becomes 15000.
        duration = (short) reader.readShort();
      } else if (tagId == 1) {
        reader.readShort();
        value = reader.readInt() * 1000L;
      } else if (tagId == 2) {
        reader.readShort();
        videoId = reader.readInt();
      } else if (tagId == 3) {
        reader.readShort();
        expireTimestamp = reader.readLong();
      } else if (tagId == 4) {
        // Sent as an int (MessageThumbSource), so all four bytes are read.
        reader.readShort();
        // Only the low 16 bits of the int survive the cast: 0x00010280 becomes 0x0280.
        thumbWidth = (short) reader.readInt();
      } else if (tagId == 5) {
        reader.readShort();
        thumbSize = reader.readInt();
      } else if (tagId == 6) {
        thumbData = reader.readShortBytes();
      } else {
        reader.skip(reader.readShort());
      }
    }
    if (value == 0) {
      value = StringUtil.currentTime();
    }
    // One random name yields both the video and thumbnail paths, keeping the pair linked; only the
    // thumbnail bytes are written here, while the video path is just computed and passed to the
    // message.
    String filePath = CacheFiles.generateRandomName();
    String videoPath = CacheFiles.getVideoPath(filePath);
    String thumbPath = CacheFiles.getChatHeadImagePath(filePath);
    CacheFiles.saveFile(thumbPath, thumbData);
    VideoFileMessage message = new VideoFileMessage(txtRespType, uniqueId, id, "", thumbPath, videoPath,
        (duration * 1000), thumbSize, videoId,
        expireTimestamp, thumbWidth, false, value, originalid, VideoSource.EReceivedVideo);
    MessageManager.getInstance().saveMessage(message, false);
  }

  public static void handleSignalMessage(int txtRespType, long uniqueId, int id, long originalid, PacketReader reader)
      throws ProtocolException {
    int videoId = 0;
    long value = 0;
    String thumbPath = null;
    String videoPath = null;
    String circleToken = null;
    String keyToken = null;
    String thumbToken = null;
    byte tlvCount = (byte) reader.readByte();

    for (int tlvIndex = 0; tlvIndex < tlvCount; tlvIndex++) {
      byte tagId = (byte) reader.readByte();
      // Tags 0, 4, 5, 6 and 7 are short strings, tags 1 and 2 are ints behind a length short, and
      // other tags are skipped by their length.
      if (tagId == 0x02) {
        reader.readShort();
        videoId = reader.readInt();
      } else if (tagId == 0x05) {
        thumbToken = reader.readShortString();
      } else if (tagId == 0x01) {
        reader.readShort();
        value = reader.readInt() * 1000L;
      } else if (tagId == 0x04) {
        videoPath = reader.readShortString();
      } else if (tagId == 0x00) {
        thumbPath = reader.readShortString();
      } else if (tagId == 0x06) {
        circleToken = reader.readShortString();
      } else if (tagId == 0x07) {
        keyToken = reader.readShortString();
      } else {
        reader.skip(reader.readShort());
      }
    }

    if (value == 0) {
      value = StringUtil.currentTime();
    }

    // videoPath fills two constructor slots, and the timestamp is passed both truncated to int and
    // as the full long.
    VideoMessage message = new VideoMessage(txtRespType, uniqueId, id, videoPath, thumbToken, thumbPath,
        (int) value, videoId, videoPath, circleToken, keyToken, false, value, originalid);

    MessageManager.getInstance().saveMessage(message, false);
  }

}
