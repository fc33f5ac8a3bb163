/*
 * A process-wide Handler that starts story requests and drives periodic feed polling. Each request
 * method builds one request object, pairs it with a callback from this package that turns the
 * response into CallbackTask posts to the caller's ResultCallback, and sends it; requestCategory
 * runs an upload before the create. Polling runs on message 8192: handleMessage sends a feed
 * request, and its AutoRefreshCallback schedules 8192 again while autoRefreshEnabled holds.
 * TimerEventListener, subscribed for event types 1, 2 and 10, starts and stops this loop, and
 * nextRequestId supplies the stamps the callbacks write.
 */
package fentario.mchatcore.ui.story;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Random;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.feed.Counter;
import fentario.mchatcore.feed.ShoutContent;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.request.AddCommentRequest;
import fentario.mchatcore.request.CreateActivityRequest;
import fentario.mchatcore.request.DeleteActivitiesRequest;
import fentario.mchatcore.request.DeleteCommentsRequest;
import fentario.mchatcore.request.DeleteLikesRequest;
import fentario.mchatcore.request.GetCommentsRequest;
import fentario.mchatcore.request.GetLikeListRequest;
import fentario.mchatcore.request.GetNewActivitiesRequest;
import fentario.mchatcore.request.GetRelatedCommentsRequest;
import fentario.mchatcore.request.GetUserActivitiesRequest;
import fentario.mchatcore.request.LikeActivityRequest;
import fentario.mchatcore.request.UploadPhotoRequest;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.util.event.EventHandler;

public class StoryRequestHandler extends Handler {
   private static final String TAG;
   /**
    * Created lazily by getInstance. The public constructor can still make more handlers, and each
    * one subscribes its own listener.
    */
   private static StoryRequestHandler instance;
   private Random random;
   /**
    * AutoRefreshCallback reads this to decide whether to queue the next poll. It is false until
    * startAutoRefresh runs and false again after stopAutoRefresh.
    */
   boolean autoRefreshEnabled = false;
   /**
    * A single listener instance is subscribed for all three event types, so one object receives
    * every start and stop trigger.
    */
   private EventHandler listener;

   /**
    * The no-argument Handler constructor binds to the creating thread's Looper. The handler must
    * therefore be created on a thread that has one, and polls are then handled on that thread.
    */
   public StoryRequestHandler() {
      this.random = null;
      this.listener = new TimerEventListener(this);
      this.random = new Random();
      MessageDispatcherFactory.getInstance().subscribe(1, this.listener);
      MessageDispatcherFactory.getInstance().subscribe(2, this.listener);
      MessageDispatcherFactory.getInstance().subscribe(10, this.listener);
   }

   /**
    * Synchronized so that two concurrent first calls still create only one instance.
    */
   public static synchronized StoryRequestHandler getInstance() {
      if(instance == null) {
         instance = new StoryRequestHandler();
      }

      return instance;
   }

   /**
    * Posts code 36868 with a new empty list at once, without sending any network request.
    */
   public static void requestSnapshot(ResultCallback callback) {
      new CallbackTask(callback, 36868).post(new ArrayList());
   }

   public static void reset() {
   }

   /**
    * A null photo gives a text-only post; otherwise the one photo string is added to the content.
    * The result arrives through StoryEditCallback as 36869 or 36870.
    */
   final void requestByCategory(ResultCallback callback, String photo, String text) {
      ShoutContent content = new ShoutContent();
      Counter counter = new Counter();
      content.text = text;
      if(photo != null) {
         content.photos.add(photo);
      }

      CreateActivityRequest request = new CreateActivityRequest(new StoryEditCallback(this, callback), content, counter);
      request.send();
   }

   public final void requestFeed(ResultCallback callback) {
      // Sends the same request type as requestComments, but with a null cursor. The replies go
      // through StoryFeedListCallback, which also calls reset.
      GetNewActivitiesRequest request = new GetNewActivitiesRequest(new StoryFeedListCallback(this, callback), (String)null);
      request.send();
   }

   public final void requestItem(ResultCallback callback, int type, String id) {
      // StoryFollowCallback reports 36881 for success and 36882 for a non-200 status.
      DeleteLikesRequest request = new DeleteLikesRequest(new StoryFollowCallback(this, callback), type, id);
      request.send();
   }

   public final void requestComments(ResultCallback callback, String cursor) {
      GetNewActivitiesRequest request = new GetNewActivitiesRequest(new StoryTopicListCallback(this, callback), cursor);
      request.send();
   }

   // Uploads the photo first when one is given, then posts the text with it.
   public final void requestCategory(ResultCallback callback, String photoPath, String text) {
      if(photoPath != null) {
         // The text is kept in StoryCommentCallback so it can be posted once the upload returns;
         // if the upload fails, no activity is created.
         UploadPhotoRequest request = new UploadPhotoRequest(new StoryCommentCallback(this, callback, text), photoPath);
         request.send();
      } else {
         this.requestByCategory(callback, (String)null, text);
      }
   }

   public final void requestPage(ResultCallback callback, String id, String text, int type) {
      AddCommentRequest request = new AddCommentRequest(new StoryDeleteCallback(this, callback), id, text, type);
      request.send();
   }

   public final void startAutoRefresh() {
      // Removing any pending poll first means repeated starts leave exactly one 8192 message
      // queued. The empty message then triggers an immediate poll.
      this.removeMessages(8192);
      this.sendEmptyMessage(8192);
      this.autoRefreshEnabled = true;
   }

   public final void requestDetail(ResultCallback callback, int type, String id) {
      GetUserActivitiesRequest request = new GetUserActivitiesRequest(new StoryCollectListCallback(this, callback), type, id);
      request.send();
   }

   public final void requestUser(ResultCallback callback, String id) {
      LikeActivityRequest request = new LikeActivityRequest(new StoryReportCallback(this, callback), id);
      request.send();
   }

   public final void requestMedia(ResultCallback callback, String id, String value) {
      DeleteCommentsRequest request = new DeleteCommentsRequest(new StoryLikeCallback(this, callback), id, value);
      request.send();
   }

   public final void stopAutoRefresh() {
      // Clearing the flag also stops a poll that is already in flight from scheduling another,
      // because AutoRefreshCallback checks the flag before it reposts.
      this.removeMessages(8192);
      this.autoRefreshEnabled = false;
   }

   public final void requestTopic(ResultCallback callback, String id) {
      DeleteActivitiesRequest request = new DeleteActivitiesRequest(new StoryShareListCallback(this, callback), id);
      request.send();
   }

   public final void requestTag(ResultCallback callback, String id, String value) {
      GetCommentsRequest request = new GetCommentsRequest(new StoryGiftListCallback(this, callback), id, value);
      request.send();
   }

   public final void requestGifts(ResultCallback callback, String id) {
      GetRelatedCommentsRequest request = new GetRelatedCommentsRequest(new StoryRewardCallback(this, callback), id);
      request.send();
   }

   public final void requestRanking(ResultCallback callback, String id, String value) {
      GetLikeListRequest request = new GetLikeListRequest(new StoryCommentListCallback(this, callback), id, value);
      request.send();
   }

   // Low 16 bits of the current time in the upper half, OR-ed with a random int.
   public final int nextRequestId() {
      // For example, a time whose low 16 bits are 0x1234 gives timePart 0x12340000. Since the
      // random int is OR-ed over the whole word, the low half is purely random and the time can
      // only add set bits to the upper half. The result may be negative.
      int timePart = (int)(65535L & System.currentTimeMillis()) << 16;
      return this.random.nextInt() | timePart;
   }

   @Override
   public void handleMessage(Message message) {
      // message.what is not checked, so any message sent to this handler starts a feed poll; the
      // polling loop only sends 8192.
      GetNewActivitiesRequest request = new GetNewActivitiesRequest(new AutoRefreshCallback(this), (String)null);
      request.send();
   }

   static {
      TAG = StoryRequestHandler.class.getSimpleName();
   }
}
