/*
 * A text message that also carries a color int and a style byte. The constructors that take text
 * store a trimmed copy as bodyText, which serves as the preview. appendParts adds three writers
 * for tags 51 to 53, and onPacket decodes the same three tags, passing all others to TypedMessage.
 * getSummary swaps every character that AppConfig.indexOfEmoji recognises for a translated
 * placeholder, then collapses runs of placeholders into one.
 */
package fentario.mchatcore.message;

import java.util.ArrayList;

import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.AppConfig;

/**
 * bodyText travels as tag 51, color as tag 52 (an int), and style as tag 53 (one byte).
 */
public final class StyledTextMessage extends TypedMessage {
  /**
   * Starts empty, and after the tag-51 packet or a text-taking constructor it holds the body used
   * for the preview and summary.
   */
  String bodyText = "";
  int color = -16777216;
  byte style = 0;

  public StyledTextMessage(int category, long protocolId, int localId, int monetId, int kind, String text, boolean flag, long time, int extra) {
    super(category, protocolId, localId, monetId, kind, text, "", flag, time, extra);
  }

  public StyledTextMessage(int category, long protocolId, int monetId, String text, int color, byte style, boolean flag, long time, long extra) {
    // This constructor fixes the kind at 0, as does the color-only constructor below.
    super(category, protocolId, monetId, 0, text, "", flag, time, extra);
    // Only bodyText is trimmed. The text handed to super is passed through as given.
    this.bodyText = text.trim();
    this.color = color;
    this.style = style;
  }

  public StyledTextMessage(int monetId, String text, int color, byte style, boolean flag, long time, long extra) {
    // This form reaches TypedMessage's constructor that sets category 768 and kind 0.
    super(monetId, text, "", flag, time, extra);
    this.bodyText = text.trim();
    this.color = color;
    this.style = style;
  }

  public StyledTextMessage(int monetId, String text, int color, boolean flag, long time, long extra) {
    super(monetId, 0, text, "", flag, time, extra);
    this.bodyText = text.trim();
    this.color = color;
    // The style is always 0 here, whatever the style field held before.
    this.style = 0;
  }

  public final String getBodyText() {
    return this.bodyText;
  }

  @Override
  public final void onPacket(byte tag, byte[] data) {
	switch (tag)
	{
            case 51:
                    this.bodyText = StringUtil.bytesToString(data);
                    break;
            case 52:
                    // The tag-52 payload must be what StringUtil.intToBytes produced in
                    // TextColorWriter.
                    this.color = StringUtil.bytesToInt(data);
                    break;
            case 53:
                    // Only the first byte of the tag-53 payload is kept.
                    this.style = data[0];
                    break;
            default:
                    super.onPacket(tag, data);
                    break;
	}
  }

  @Override
  protected final void appendParts(ArrayList packets) {
    // The parts are appended in the order 51, 52, 53.
    packets.add(new StyledTextWriter(this));
    packets.add(new TextColorWriter(this));
    packets.add(new TextStyleWriter(this));
  }

  @Override
  public final boolean isPlayable() {
    return false;
  }

  @Override
  public final String getPreviewText() {
    return this.bodyText;
  }

  @Override
  public final String getSummary() {
    // A null bodyText gives an empty summary.
    if (this.bodyText != null) {
	String emojiMask = TranslationManager.translate("[表情]");
	String emojiDouble = emojiMask + emojiMask;
	StringBuffer stringBuffer = new StringBuffer();

	for (int i = 0; i < this.bodyText.length(); ++i) {
		char c1 = this.bodyText.charAt(i);
		// Each char is tested on its own, and a recognised one becomes a single placeholder.
		stringBuffer.append((AppConfig.indexOfEmoji(c1) >= 0) ? emojiMask : Character.valueOf(c1));
	}

	// collapse runs of emoji placeholders into a single one
	for (int i = 0; (i = stringBuffer.indexOf(emojiDouble, i)) >= 0;) {
		// i is not advanced after a replace, so three placeholders in a row become two and then
		// one, and the search resumes from the same index.
		stringBuffer = stringBuffer.replace(i, i + emojiDouble.length(), emojiMask);
	}

	return stringBuffer.toString();
    }

	return "";
  }
}
