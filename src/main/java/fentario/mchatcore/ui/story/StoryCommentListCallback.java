/*
 * Handles the like-list response for StoryRequestHandler.requestRanking. On failure it posts 36886
 * with the command number. On success it writes a fresh nextRequestId value into the state of
 * every Comment in the LikeListResult list. It then posts the whole result object, not only its
 * list, with code 36885.
 */
package fentario.mchatcore.ui.story;

import java.util.Iterator;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.LikeListResult;

final class StoryCommentListCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryCommentListCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36886);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      LikeListResult likeList = (LikeListResult)result;
      Iterator iterator = likeList.list.iterator();

      // Each comment gets its own nextRequestId call, so comments stamped within the same
      // millisecond still differ in their random bits.
      while(iterator.hasNext()) {
         ((Comment)iterator.next()).state = this.requestHandler.nextRequestId();
      }

      CallbackTask task = new CallbackTask(this.callback, 36885);
      task.post(likeList);
   }
}
