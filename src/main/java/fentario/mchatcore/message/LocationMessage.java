/*
 * A location message whose latitude and longitude are held as strings. appendParts adds two
 * writers that send them under tags 51 and 52, and onPacket reads those tags back through
 * StringUtil.bytesToString, passing every other tag to TypedMessage. The coordinate-taking
 * constructors fix the kind at 3. getDisplayText returns the inherited text, not the coordinates.
 * deleteFile removes only the cached file resolved from messageId.
 */
package fentario.mchatcore.message;

import java.io.File;
import java.util.ArrayList;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class LocationMessage extends TypedMessage {
  /**
   * Both coordinates start as the string "0.0", not as null, so the getters return a value even
   * before any packet arrives.
   */
  String latitude = "0.0";
  String longitude = "0.0";

  /**
   * Latitude and longitude stay "0.0" until onPacket supplies tags 51 and 52.
   */
  public LocationMessage(int category, long protocolId, int localId, int monetId, int kind, String text, String filePath,  boolean flag, long time, int extra) {
    super(category, protocolId, localId, monetId, kind, text, filePath, flag, time, extra);
  }

  /**
   * The coordinates are stored exactly as given, with no parsing or range check.
   */
  public LocationMessage(int category, long protocolId, int monetId, String text, String latitude, String longitude, String filePath, boolean flag, long time, long extra) {
    super(category, protocolId, monetId, 3, text, filePath, flag, time, extra);
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public LocationMessage(int monetId, String text, String latitude, String longitude, String filePath, boolean flag, long time, long extra) {
    super(monetId, 3, text, filePath, flag, time, extra);
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public final String getLatitude() {
    return this.latitude;
  }

  public final String getLongitude() {
    return this.longitude;
  }

  public final String getDisplayText() {
    return getText();
  }

  @Override
  public final void onPacket(byte tag, byte[] data) {
	switch (tag) {
		case 51:
			this.latitude = StringUtil.bytesToString(data);
			break;
		case 52:
			this.longitude = StringUtil.bytesToString(data);
			break;
		default:
			super.onPacket(tag, data);
			break;
	}
 }

  @Override
  protected final void appendParts(ArrayList packets) {
    packets.add(new LocationLatitudeWriter(this));
    packets.add(new LocationLongitudeWriter(this));
  }

  @Override
  public final void deleteFile() {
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
    return TranslationManager.translate("[Location]");
  }
}
