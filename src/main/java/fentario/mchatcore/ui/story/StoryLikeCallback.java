/*
 * Reports the outcome of the DeleteCommentsRequest sent by StoryRequestHandler.requestMedia. A
 * status reply of 200 and any result reply both post 36889. Only the command number is posted,
 * never response data.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryLikeCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryLikeCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      // Any status other than 200, for example 404 or 500, takes the else branch and posts 36896
      // with the command number.
      if(statusCode == 200) {
         CallbackTask task = new CallbackTask(this.callback, 36889);
         Integer value = Integer.valueOf(command);
         task.post(value);
      } else {
         CallbackTask errorTask = new CallbackTask(this.callback, 36896);
         Integer errorValue = Integer.valueOf(command);
         errorTask.post(errorValue);
      }

   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36889);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }
}
