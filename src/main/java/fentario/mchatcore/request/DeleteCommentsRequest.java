/*
 * Deletes comments for the current account. The constructor wraps one comment and activity id pair
 * in a DeleteCommentItem, and getText turns the list into a cached body that getPath signs. The
 * reply is not read, and parse always returns null.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DeleteCommentsRequest extends TimedRequest
{
   private static final String TAG = DeleteCommentsRequest.class.getSimpleName();

   public DeleteCommentsRequest(ResponseCallback listener, String commentId, String activityId) {
      super(listener, 55);
      deletions.add(new DeleteCommentItem(this, commentId, activityId));
   }
   
   @Override
   public final byte getKind() { return 1; }
   
   @Override
   public final Object parse(byte[] resbody) {return null;}

   @Override
   public final String getPath() {return "activity/delComments?sig=" + HttpManager.signUrl(getText());}

   private String cachedJson = null;
   private ArrayList deletions = new ArrayList();  // DeleteCommentItem

   @Override
   public final String getText() {
      if (this.cachedJson == null) {
         JSONStringer stringer = new JSONStringer();	
            try {
               // The body has the shape {"userId":..,"comments":[{...}]}. Only the constructor
               // adds to deletions, so the array holds exactly one entry.
               stringer.object().key("userId").value(AppConfig.getAccountId());
                  JSONStringer jstringer = stringer.key("comments").array();
                  for (Object item : this.deletions) {
                     DeleteCommentItem dcItem = (DeleteCommentItem)item;
                     // Each pair becomes {"commentId":..,"activityId":..}. org.json's put drops a
                     // key whose value is null, so a null id is left out of its entry.
                     JSONObject json = new JSONObject(); 
                        json.put("commentId", dcItem.commentId);
                        json.put("activityId", dcItem.activityId);
                     jstringer.value(json);
                  }
                  jstringer.endArray();
               stringer.endObject();
            } catch(JSONException e){
               e.printStackTrace();
            }
            this.cachedJson = stringer.toString();
      }
      return cachedJson;
   }
}
