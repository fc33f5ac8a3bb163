/*
 * Handles the reply to each periodic feed poll that StoryRequestHandler.handleMessage sends, then
 * queues the next poll. Both the failure path and the success path post message 8192 again after
 * the configured delay, but only while the handler's autoRefreshEnabled flag is still set. Story
 * lists get fresh version stamps before the rescheduling.
 */
package fentario.mchatcore.ui.story;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class AutoRefreshCallback implements ResponseCallback {
   final StoryRequestHandler requestHandler;

   AutoRefreshCallback(StoryRequestHandler requestHandler) {
      this.requestHandler = requestHandler;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      if(this.requestHandler.autoRefreshEnabled) {
         // activityRefreshInterval is in seconds and is widened to milliseconds here; for example,
         // 30 gives a 30000 ms delay.
         this.requestHandler.sendEmptyMessageDelayed(8192, ServerConfig.instance.activityRefreshInterval * 1000L);
      }

   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      // Only a command 45 result is cast to a story list and stamped; any other command goes
      // straight to rescheduling.
      if(command == 45) {
         Iterator iterator = ((ArrayList)result).iterator();

         while(iterator.hasNext()) {
            ((Story)iterator.next()).version = this.requestHandler.nextRequestId();
         }

         StoryRequestHandler.reset();
      }

      if(this.requestHandler.autoRefreshEnabled) {
         this.requestHandler.sendEmptyMessageDelayed(8192, ServerConfig.instance.activityRefreshInterval * 1000L);
      }

   }
}
