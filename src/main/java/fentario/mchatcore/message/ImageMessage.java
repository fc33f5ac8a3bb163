/*
 * An image message whose only body field is one imageFlag byte. appendParts adds an
 * ImageFlagWriter to send that byte under tag 51, and onPacket reads tag 51 back, passing every
 * other tag to TypedMessage. Text is always empty, and the two shorter constructors fix the kind
 * at 1. deleteFile first runs the inherited deletion and then removes the cached file resolved
 * from messageId.
 */
package fentario.mchatcore.message;

import java.io.File;
import java.util.ArrayList;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class ImageMessage extends TypedMessage {
  /**
   * Stays 0 unless a constructor or tag 51 sets it.
   */
  byte imageFlag = 0;

  public ImageMessage(int category, long protocolId, int localId, int monetId, int kind, String filePath,  boolean flag, long time, int extra) {
    super(category, protocolId, localId, monetId, kind, "", filePath, flag, time, extra);
  }

  public ImageMessage(int category, long protocolId, int monetId, String filePath, boolean flag, long time, long extra, byte imageFlag) {
    super(category, protocolId, monetId, 1, "", filePath, flag, time, extra);
    this.imageFlag = imageFlag;
  }

  public ImageMessage(int monetId, String filePath, boolean flag, long time, long extra, byte imageFlag) {
    super(monetId, 1, "", filePath, flag, time, extra);
    this.imageFlag = imageFlag;
  }

  public final byte getImageFlag() {
    return this.imageFlag;
  }

  @Override
  public final void onPacket(byte tag, byte[] data) {
	switch (tag) {
		case 51:
		    // Expects at least one byte in data, and only the first byte is kept.
		    this.imageFlag = data[0];
		    break;
		default:
		    super.onPacket(tag, data);
		    break;
	}
  }

  @Override
  protected final void appendParts(ArrayList packets) {
    packets.add(new ImageFlagWriter(this));
  }

  @Override
  public final void deleteFile() {
    super.deleteFile();
    // The path comes from the decimal string of messageId. When it resolves to an empty string,
    // nothing beyond the inherited deletion happens.
    String str = CacheFiles.resolveChatHeadPath("" + this.messageId);
    if (!StringUtil.isEmpty(str)) {
	File file = new File(str);
	if (file.exists()) {
		file.delete();
	}
    }
 }

  @Override
  public final boolean isPlayable() {
    return false;
  }

  @Override
  public final String getPreviewText() {
    return TranslationManager.translate("[图片]");
  }
}
