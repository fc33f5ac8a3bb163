package fentario.mchatcore.message;

import android.graphics.Bitmap;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Tag 51 carries stickerName. The bitmap stays at the default until that tag arrives.
 */
public final class StickerMessage extends TypedMessage {
  String stickerName = "";
  private Bitmap bitmap = StringUtil.placeholderBitmap;

  public StickerMessage(int localId, int monetId, int kind, boolean flag, long time, int extra) {
    super(localId, monetId, kind, "", "", flag, time, extra);
  }

  public final String getStickerName() {
    return this.stickerName;
  }

  public final Bitmap getBitmap() {
    return this.bitmap;
  }

  @Override
  public final void onPacket(byte tag, byte[] data) {
	if (tag == 51)
	    {
    	this.stickerName = StringUtil.bytesToString(data);
	    // The bitmap is looked up again for each tag 51, so it always follows the latest name.
	    this.bitmap = AppConfig.getStickerBitmap(this.stickerName);
	    return;
	    }
	super.onPacket(tag, data);
  }

  @Override
  protected final void appendParts(ArrayList packets) {
    // Only stickerName is added, under tag 51.
    packets.add(new StickerIdWriter(this));
  }

  @Override
  public final boolean isPlayable() {
    return false;
  }

  @Override
  public final String getPreviewText() {
    return TranslationManager.translate("[Sticker]");
  }
}
