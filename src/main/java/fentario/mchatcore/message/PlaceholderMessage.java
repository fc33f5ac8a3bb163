/*
 * A playable message of kind 10 with empty text and file path, stamped with the current time. Its
 * appendParts adds nothing, and while queued it resends every 10 s without limit.
 */
package fentario.mchatcore.message;

import java.util.ArrayList;

import fentario.mchatcore.util.StringUtil;

public final class PlaceholderMessage extends TypedMessage {
  public PlaceholderMessage(int monetId, long extra)
  {
    super(monetId, 10, "", "", true, StringUtil.currentTime(), extra);
  }

  @Override
  protected final void appendParts(ArrayList packets)
  {
  }

  @Override
  public final boolean isPlayable()
  {
    return true;
  }

  @Override
  public final String getPreviewText()
  {
    return "";
  }
}
