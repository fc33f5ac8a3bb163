/*
 * A voice chat message that stores a duration in seconds and a numeric cache key. These are
 * serialized as keys 51 and 52 through two Packet codecs, and any other key goes to the parent. A
 * non-zero cache key moves file lookup and deletion to CacheFiles, using chat-head paths for local
 * messages and voice paths otherwise.
 */
package fentario.mchatcore.message;

import java.util.ArrayList;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class VoiceMessage extends TypedMessage
{
  int durationSecs = 0;
  long cacheKey = 0L;

  public VoiceMessage(int messageId, int durationSecs, long cacheKey, boolean isLocal, long receivedTime, long sentTime)
  {
    super(messageId, 4, "", "", isLocal, receivedTime, sentTime);
    this.durationSecs = durationSecs;
    this.cacheKey = cacheKey;
  }

  public VoiceMessage(int messageId, long sentTime, int type, int status, int durationSecs, String filePath, boolean isLocal, long receivedTime, int priority)
  {
    // This constructor leaves cacheKey at 0, so getFilePath falls back to the stored path.
    super(messageId, sentTime, type, status, durationSecs, "", filePath, isLocal, receivedTime, priority);
  }

  public VoiceMessage(int messageId, long sentTime, int type, int durationSecs, long cacheKey, boolean isLocal, long receivedTime, long playedTime)
  {
    super(messageId, sentTime, type, 4, "", "", isLocal, receivedTime, playedTime);
    this.durationSecs = durationSecs;
    this.cacheKey = cacheKey;
  }

  public final int getDurationSecs()
  {
    return this.durationSecs;
  }

  @Override
  public final void onPacket(byte key, byte[] data)
  {
    // The key widths match the codecs: 51 is decoded as an int and 52 as a long.
    if (key == 51)
      this.durationSecs = StringUtil.bytesToInt(data);
    else if (key == 52)
      this.cacheKey = StringUtil.bytesToLong(data);
    else
      super.onPacket(key, data);
  }

  @Override
  protected final void appendParts(ArrayList result)
  {
    result.add(new VoiceDurationCodec(this));
    result.add(new VoiceKeyCodec(this));
  }

  @Override
  public final String getFilePath()
  {
    // A zero key means no cached file, so the base filePath is used. Example: key 42 on a
    // non-local message resolves through resolveVoicePath(42).
    if (this.cacheKey == 0L)
      return super.getFilePath();
    if (isLocal())
      return CacheFiles.resolveChatHeadPath(String.valueOf(this.cacheKey));
    else
      return CacheFiles.resolveVoicePath(this.cacheKey);
  }

  @Override
  public final void deleteFile()
  {
    // Both the stored path and the cache entry are removed when a key is set.
    super.deleteFile();
    if (this.cacheKey != 0L)
      if (isLocal())
        CacheFiles.deleteChatHead(String.valueOf(this.cacheKey));
      else
        CacheFiles.deleteVoice(this.cacheKey);
  }

  @Override
  public final boolean isPlayable()
  {
    return false;
  }

  @Override
  public final String getPreviewText()
  {
    return TranslationManager.translate("[\u8bed\u97f3]");
  }
}
