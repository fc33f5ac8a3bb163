/*
 * Continues a photo-and-text post started by StoryRequestHandler.requestCategory. When the upload
 * succeeds, the returned string and the saved text go to requestByCategory, which creates the
 * activity and reports through StoryEditCallback. A failed upload posts 36870, the code
 * StoryEditCallback also uses when the create fails, so both steps report the same error code.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryCommentCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;
   final String text;

   StoryCommentCallback(StoryRequestHandler requestHandler, ResultCallback callback, String text) {
      this.requestHandler = requestHandler;
      this.callback = callback;
      this.text = text;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36870);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      String photo = (String)result;
      ResultCallback resultCallback = this.callback;
      String postText = this.text;
      this.requestHandler.requestByCategory(resultCallback, photo, postText);
   }
}
