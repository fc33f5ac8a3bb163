/*
 * Relays a widget's dismissal to a FloatingChatsPanel: the subscribed ids go to the panel's
 * adapter, then a stat carrying the panel's game id is logged.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.widget.DismissCallback;

final class ResultCallbackRelay implements DismissCallback {
   @Override public final void onDismiss(int[] subscribedIds) {
      owner.adapter.applySelection(subscribedIds);
      StatLoggers.getLoginLog().log(new StatEvent(21595)
            .addString("game_id", owner.gameInfo.gameId));
   }

   final FloatingChatsPanel owner;

   ResultCallbackRelay(FloatingChatsPanel parent) {
      this.owner = parent;
   }
}
