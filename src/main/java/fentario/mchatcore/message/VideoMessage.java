/*
 * A video chat message that holds an id, length, thumbnail, title, URL, description and view count
 * alongside the base fields. Each field has its own Packet codec class. appendParts adds the
 * codecs in key order 51–57, and onPacket reads those keys back, passing every other key to the
 * parent so the base fields still decode. A new field needs both a codec in appendParts and a
 * matching case in onPacket, or it will not round-trip through toBytes and writeTo.
 */
package fentario.mchatcore.message;

import java.util.ArrayList;

import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class VideoMessage extends TypedMessage
{
  /**
   * These fields are package-private so that the codec classes can read them directly.
   */
  String videoId = "";
  int videoLength = 0;
  String thumbnail = "";
  String title = "";
  String description = "";
  String url = "";
  int views = 0;

  public VideoMessage(int messageId, long sentTime, int type, int status, int videoLength, String videoId, String url, boolean isLocal, long receivedTime, int priority)
  {
    super(messageId, sentTime, type, status, videoLength, videoId, url, isLocal, receivedTime, priority);
  }

  public VideoMessage(int messageId, long sentTime, int type, String text, String description, String videoId, int views, int videoLength, String thumbnail, String title, String url, boolean isLocal, long receivedTime, long playedTime)
  {
    super(messageId, sentTime, type, 5, text, "", isLocal, receivedTime, playedTime);
    this.videoId = videoId;
    this.videoLength = videoLength;
    this.thumbnail = thumbnail;
    this.title = title;
    this.url = url;
    this.description = description;
    this.views = views;
  }

  public VideoMessage(int messageId, String text, String description, String videoId, int videoLength, String thumbnail, String title, String url, long receivedTime, long sentTime)
  {
    super(messageId, 5, text, "", true, receivedTime, sentTime);
    this.videoId = videoId;
    this.videoLength = videoLength;
    this.thumbnail = thumbnail;
    this.title = title;
    this.url = url;
    this.description = description;
    // views starts at 0 for this constructor; only the packet key 57 or the longer constructor set
    // it.
    this.views = 0;
  }

  public final String getVideoId()
  {
    return this.videoId;
  }

  public final int getVideoLength()
  {
    return this.videoLength;
  }

  public final String getThumbnail()
  {
    return this.thumbnail;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getDescription()
  {
    return this.description;
  }

  @Override
  public final void onPacket(byte key, byte[] data)
  {
    switch (key)
    {
    // Key 51 also carries VoiceMessage's duration; a key means something only inside each class's
    // own onPacket.
    case 51:
      this.videoId = StringUtil.bytesToString(data);
      break;
    case 52:
      this.videoLength = StringUtil.bytesToInt(data);
      break;
    case 53:
      this.thumbnail = StringUtil.bytesToString(data);
      break;
    case 54:
      this.title = StringUtil.bytesToString(data);
      break;
    case 55:
      this.url = StringUtil.bytesToString(data);
      break;
    case 56:
      this.description = StringUtil.bytesToString(data);
      break;
    case 57:
      this.views = StringUtil.bytesToInt(data);
      break;
    // The parent handles the base keys 1–5 and ignores anything else.
    default:
      super.onPacket(key, data);
    }
  }

  @Override
  protected final void appendParts(ArrayList parts)
  {
    // The order here fixes the order of the video packets in toBytes output, before the base
    // fields.
    parts.add(new VideoIdCodec(this));
    parts.add(new VideoLengthCodec(this));
    parts.add(new ThumbnailCodec(this));
    parts.add(new TitleCodec(this));
    parts.add(new UrlCodec(this));
    parts.add(new DescriptionCodec(this));
    parts.add(new ViewsCodec(this));
  }

  @Override
  public final boolean isPlayable()
  {
    return false;
  }

  @Override
  public final String getPreviewText()
  {
    // The preview is a fixed label passed through TranslationManager, not the video title.
    return TranslationManager.translate("[YouTube Video]");
  }
}
