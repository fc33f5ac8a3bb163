/*
 * Fetches a page of comments tied to the current account, 20 at a time, without naming an
 * activity. The body holds userId, sz and it; it is built once and cached, and getPath signs it.
 * parse fills a RelatedCommentsResult with Comment objects and the next cursor.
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

public class GetRelatedCommentsRequest extends TimedRequest
{
   private static final String TAG = GetRelatedCommentsRequest.class.getSimpleName();

   public GetRelatedCommentsRequest(ResponseCallback listener, String cursor) {
      super(listener, 57);
      this.pageSize = 20; 
      this.cursor = cursor; 
   }
   
   @Override
   public final byte getKind() { return 1;}

   @Override
   public final Object parse(byte[] resbody) {
      // The result is returned even when parsing fails. No count is read here, so only a missing
      // or malformed "comments" array stops the parse.
      RelatedCommentsResult result = new RelatedCommentsResult(this);
      JSONObject json = null;
      try {
         json = new JSONObject(StringUtil.bytesToString(resbody));
         JSONArray jsonArray = json.getJSONArray("comments");
         if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
               result.comments.add(Comment.fromJson(jsonArray.getJSONObject(i)));
            }
         }
         // optString gives "" when "it" is absent, so nextCursor is null only when the parse
         // failed before this line.
         result.nextCursor = json.optString("it");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return result;
   }
   
   @Override
   public final String getPath() {return "activity/getRelatedComments?sig=" + HttpManager.signUrl(getText());}

   private String cachedJson = null;
   
   private int pageSize = 0;
   private String cursor = null;

   @Override
   public final String getText() {
      if (this.cachedJson == null) {
         JSONStringer stringer = new JSONStringer();
            try{
               JSONStringer jstringer = stringer.object();
                  jstringer.key("userId").value(AppConfig.getAccountId());
                  jstringer.key("sz").value(this.pageSize);
                  // A null cursor is sent as "".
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
