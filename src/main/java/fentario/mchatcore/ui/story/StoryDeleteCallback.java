/*
 * Handles the AddCommentRequest response for StoryRequestHandler.requestPage. On failure it posts
 * 36872 with the command number. On success it gives the single returned Comment a new state stamp
 * from nextRequestId and posts it with 36871.
 */
package fentario.mchatcore.ui.story;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StoryDeleteCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryDeleteCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36872);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      Comment comment = (Comment)result;
      comment.state = this.requestHandler.nextRequestId();
      CallbackTask task = new CallbackTask(this.callback, 36871);
      task.post(comment);
   }
}
