/*
 * Mode listener that the page registers with recorder and player while resumed; it ignores every
 * mode change.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.ptt.ModeListener;

final class PkChatPttListener implements ModeListener {
  PkChatPttListener(PkChatPage parent) {
    page = parent;
  }

  final PkChatPage page;

  @Override
  public final void onModeChanged(boolean requireHeadSet) {
    // nothing to do
  }
}
