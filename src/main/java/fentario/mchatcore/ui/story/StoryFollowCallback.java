/*
 * Reports the outcome of the DeleteLikesRequest sent by StoryRequestHandler.requestItem. Each post
 * carries only the command number, never response data. The result path always posts the success
 * code 36881.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryFollowCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryFollowCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      // A status of 200 posts the same 36881 as a result reply, so callers see one code for
      // success either way. Any other status, for example 404 or 500, posts 36882.
      if(statusCode == 200) {
         CallbackTask task = new CallbackTask(this.callback, 36881);
         Integer value = Integer.valueOf(command);
         task.post(value);
      } else {
         CallbackTask errorTask = new CallbackTask(this.callback, 36882);
         Integer errorValue = Integer.valueOf(command);
         errorTask.post(errorValue);
      }

   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36881);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }
}
