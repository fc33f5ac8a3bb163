/*
 * Turns the response of the user-activities request started by StoryRequestHandler.requestDetail
 * into ResultCallback events posted through CallbackTask. On failure it posts code 36898 with the
 * failing command number. On success it writes a fresh nextRequestId value into each Story's
 * version and then posts the list with 36897. Unlike StoryFeedListCallback, it does not call
 * StoryRequestHandler.reset.
 */
package fentario.mchatcore.ui.story;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryCollectListCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryCollectListCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36898);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      ArrayList list = (ArrayList)result;
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         ((Story)iterator.next()).version = this.requestHandler.nextRequestId();
      }

      CallbackTask task = new CallbackTask(this.callback, 36897);
      task.post(list);
   }
}
