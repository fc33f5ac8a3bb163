package fentario.mchatcore.message;

import java.util.ArrayList;

import fentario.mchatcore.util.StringUtil;

/**
 * monetId 0, kind 11 and extra 0, with no body fields. Being playable, it is resent with no limit
 * while queued.
 */
public final class ZeroIdControlMessage extends TypedMessage {
  public ZeroIdControlMessage() {
    super(0, 11, "", "", true, StringUtil.currentTime(), 0L);
  }

  @Override
  protected final void appendParts(ArrayList packets) {
  }

  @Override
  public final boolean isPlayable() {
    return true;
  }

  @Override
  public final String getPreviewText() {
    return "";
  }
}
