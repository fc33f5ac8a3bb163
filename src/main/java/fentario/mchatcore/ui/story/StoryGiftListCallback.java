/*
 * Handles the comments response for StoryRequestHandler.requestTag. On failure it posts 36884 with
 * the command number. On success it stamps the state of every Comment in the CommentsResult list
 * from nextRequestId. It then posts the whole result object, rather than only its list, with
 * 36883.
 */
package fentario.mchatcore.ui.story;

import java.util.Iterator;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.CommentsResult;

final class StoryGiftListCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryGiftListCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36884);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      CommentsResult comments = (CommentsResult)result;
      Iterator iterator = comments.list.iterator();

      while(iterator.hasNext()) {
         ((Comment)iterator.next()).state = this.requestHandler.nextRequestId();
      }

      CallbackTask task = new CallbackTask(this.callback, 36883);
      task.post(comments);
   }
}
