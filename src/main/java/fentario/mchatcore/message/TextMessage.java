package fentario.mchatcore.message;

import java.util.ArrayList;

import fentario.mchatcore.util.StringUtil;

/**
 * The body text lives in bodyText, travels as tag 51, and also serves as the preview.
 */
public final class TextMessage extends TypedMessage {
  String bodyText = "";

  /**
   * bodyText stays empty until tag 51 arrives, so the preview, and with it the clipboard copy, is
   * empty until then.
   */
  public TextMessage(int category, long protocolId, int localId, int monetId, int kind, String text, boolean flag, long time, int extra) {
    super(category, protocolId, localId, monetId, kind, text, "", flag, time, extra);
  }

  public TextMessage(int category, long protocolId, int monetId, String text, long time, long extra) {
    // The kind is fixed at 6 for text built here.
    super(category, protocolId, monetId, 6, text, "", false, time, extra);
    this.bodyText = text;
  }

  public TextMessage(int monetId, String text, long time, long extra) {
    super(monetId, 6, text, "", false, time, extra);
    this.bodyText = text;
  }

  @Override
  public final void onPacket(byte tag, byte[] data) {
	if (tag == 51)
	    this.bodyText = StringUtil.bytesToString(data);
	else
	    super.onPacket(tag, data);
  }

  @Override
  protected final void appendParts(ArrayList packets) {
    packets.add(new TextFieldWriter(this));
  }

  @Override
  public final boolean isPlayable() {
    return false;
  }

  @Override
  public final String getPreviewText() {
    return this.bodyText;
  }
}
