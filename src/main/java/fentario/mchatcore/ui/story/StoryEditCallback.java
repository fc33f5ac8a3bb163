/*
 * Reports the outcome of the CreateActivityRequest issued by
 * StoryRequestHandler.requestByCategory. On failure it posts 36870 with the command number. On
 * success it stamps the returned Story's version from nextRequestId and posts the story with
 * 36869.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryEditCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryEditCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36870);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      Story activity = (Story)result;
      activity.version = this.requestHandler.nextRequestId();
      CallbackTask task = new CallbackTask(this.callback, 36869);
      task.post(activity);
   }
}
