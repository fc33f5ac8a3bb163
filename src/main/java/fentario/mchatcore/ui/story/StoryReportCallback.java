/*
 * Reports the outcome of the LikeActivityRequest sent by StoryRequestHandler.requestUser. A status
 * reply of 200 and any result reply both post 36873 with the command number. No response data is
 * passed on.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryReportCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryReportCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      // Any other status, for example 500, posts 36880 instead.
      if(statusCode == 200) {
         CallbackTask task = new CallbackTask(this.callback, 36873);
         Integer value = Integer.valueOf(command);
         task.post(value);
      } else {
         CallbackTask errorTask = new CallbackTask(this.callback, 36880);
         Integer errorValue = Integer.valueOf(command);
         errorTask.post(errorValue);
      }

   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36873);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }
}
