/*
 * Reports the DeleteActivitiesRequest issued by StoryRequestHandler.requestTopic. On failure it
 * posts 36888 with the command number. On success it casts the result to a list and posts it
 * unchanged with 36887. Unlike the other list callbacks here, it writes no stamps on the elements.
 */
package fentario.mchatcore.ui.story;

import java.util.ArrayList;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryShareListCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryShareListCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36888);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      ArrayList list = (ArrayList)result;
      CallbackTask task = new CallbackTask(this.callback, 36887);
      task.post(list);
   }
}
