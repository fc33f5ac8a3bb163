/*
 * Fetches one page of comments on an activity, 20 at a time, for the current account. The request
 * body carries the activity id, the page size and a cursor. It is built once and cached, and
 * getPath signs that same text. parse returns a CommentsResult whose cursor can be passed to the
 * next request.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GetCommentsRequest extends TimedRequest
{
   private static final String TAG = GetCommentsRequest.class.getSimpleName();

   public GetCommentsRequest(ResponseCallback listener, String activityId, String cursor) {
      super(listener, 52);
      this.activityId = activityId;
      // pageSize is always 20; the constructor takes no size.
      this.pageSize = 20;
      this.cursor = cursor;
   }
	   
   @Override
   public final byte getKind() {return 1;}

   @Override
   public final Object parse(byte[] resbody) {
      // A result is returned even when parsing fails, so callers must check its fields rather than
      // test for null.
      CommentsResult result = new CommentsResult(this);
      JSONObject json = null;
      try {
         json = new JSONObject(StringUtil.bytesToString(resbody));
         // A body without commentsCount fails here, leaving list empty and cursor null.
         result.count = json.getInt("commentsCount");
         // getJSONArray throws when "comments" is missing, so parsing stops here with count set
         // and list empty.
         JSONArray jsonArray = json.getJSONArray("comments");
         if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
               result.list.add(Comment.fromJson(jsonArray.getJSONObject(i)));
            }
         }
         // optString gives "" when it is absent, so after a full parse cursor is never null.
         result.cursor = json.optString("it");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return result;
   }
   
   @Override
   public final String getPath() {return "activity/getComments?sig=" + HttpManager.signUrl(getText());}

   private String cachedJson = null;
   private String activityId = null;
   private int pageSize = 0;
   private String cursor = null;

   @Override
   public final String getText() {
      if (this.cachedJson == null) {
         JSONStringer stringer = new JSONStringer();
            try{
               JSONStringer jstringer = stringer.object();
                  jstringer.key("userId").value(AppConfig.getAccountId());
                  jstringer.key("activityId").value(this.activityId);
                  jstringer.key("sz").value(this.pageSize);
                  // A null cursor is sent as an empty "it" value rather than leaving the key out.
                  jstringer.key("it").value(this.cursor != null ? this.cursor : "");
               jstringer.endObject();
            } catch(JSONException e){
               e.printStackTrace();
            }
            this.cachedJson = stringer.toString();
      }
      return this.cachedJson;
   }
}
