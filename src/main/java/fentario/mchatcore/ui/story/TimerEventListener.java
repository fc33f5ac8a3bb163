/*
 * Turns dispatcher events 1, 2 and 10 into auto-refresh starts and stops on StoryRequestHandler.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.util.event.EventHandler;

final class TimerEventListener implements EventHandler {
   final StoryRequestHandler requestHandler;

   TimerEventListener(StoryRequestHandler requestHandler) {
      this.requestHandler = requestHandler;
   }

   @Override
   public final void onEvent(Object source, int eventType, Object... args) {
      switch(eventType) {
      case 1:
         // Event 1 starts polling only when its first argument is false; true leaves polling as it
         // is. A null argument throws when it is unboxed.
         Boolean flag = (Boolean)args[0];
         if(!flag.booleanValue()) {
            this.requestHandler.startAutoRefresh();
         }
         return;
      case 2:
         this.requestHandler.stopAutoRefresh();
         return;
      case 10:
         // Case 10 falls through to the default case, which only returns.
         this.requestHandler.startAutoRefresh();
      default:
         return;
      }
   }
}
