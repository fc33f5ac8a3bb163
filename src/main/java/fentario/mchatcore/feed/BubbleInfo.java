/*
 * Holds a chat bubble's style and text. Its packet handler reads only type 0, which it stores in
 * extra.
 */
package fentario.mchatcore.feed;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.util.StringUtil;

public final class BubbleInfo implements PacketListener {
  public int styleIndex = -1;
  public byte kind = 0;
  public String text = "";
  public String extra = "";
  public int bubbleStyle = DrawableResources.sp_bubble_v1;

  /**
   * styleIndex is still -1 here, and -1 % 5 is -1 in Java, so the default branch keeps
   * sp_bubble_v1. Indices 0 to 4 would pick v1 to v5; for example, 7 % 5 = 2 gives v3.
   */
  public BubbleInfo() {
    switch (styleIndex % 5) {
      case 0:
        bubbleStyle = DrawableResources.sp_bubble_v1;
        break;
      case 1:
        bubbleStyle = DrawableResources.sp_bubble_v2;
        break;
      case 2:
        bubbleStyle = DrawableResources.sp_bubble_v3;
        break;
      case 3:
        bubbleStyle = DrawableResources.sp_bubble_v4;
        break;
      case 4:
        bubbleStyle = DrawableResources.sp_bubble_v5;
        break;
      default:
        bubbleStyle = DrawableResources.sp_bubble_v1;
        break;
    }
  }

  @Override
  public void onPacket(final byte type, final byte[] value) {
    switch (type) {
      case 0:
        extra = StringUtil.bytesToString(value);
        break;
    }
  }
}
