/*
 * Handles the related-comments response for StoryRequestHandler.requestGifts. On failure it posts
 * 36900 with the command number. On success it stamps the state of every Comment in
 * RelatedCommentsResult.comments from nextRequestId. It then posts the whole result object with
 * 36899.
 */
package fentario.mchatcore.ui.story;

import java.util.Iterator;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.RelatedCommentsResult;

final class StoryRewardCallback implements ResponseCallback {
   final ResultCallback callback;
   final StoryRequestHandler requestHandler;

   StoryRewardCallback(StoryRequestHandler requestHandler, ResultCallback callback) {
      this.requestHandler = requestHandler;
      this.callback = callback;
   }

   @Override
   public final void onResult(int sequence, int command, int statusCode, TimedRequest request) {
      CallbackTask task = new CallbackTask(this.callback, 36900);
      Integer value = Integer.valueOf(command);
      task.post(value);
   }

   @Override
   public final void onResult(int sequence, int command, Object result, TimedRequest request) {
      RelatedCommentsResult related = (RelatedCommentsResult)result;
      Iterator iterator = related.comments.iterator();

      while(iterator.hasNext()) {
         ((Comment)iterator.next()).state = this.requestHandler.nextRequestId();
      }

      CallbackTask task = new CallbackTask(this.callback, 36899);
      task.post(related);
   }
}
