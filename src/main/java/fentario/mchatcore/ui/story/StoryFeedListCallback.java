/*
 * Handles the GetNewActivitiesRequest sent with a null cursor by StoryRequestHandler.requestFeed.
 * On failure it posts 36865 with the command number. On success it stamps each Story's version,
 * calls StoryRequestHandler.reset and posts the list with 36864. Stamping happens before the post,
 * so the receiver gets stories that already carry versions.
 */
package fentario.mchatcore.ui.story;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryFeedListCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryFeedListCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36865);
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

      StoryRequestHandler.reset();
      CallbackTask task = new CallbackTask(this.callback, 36864);
      task.post(list);
   }
}
