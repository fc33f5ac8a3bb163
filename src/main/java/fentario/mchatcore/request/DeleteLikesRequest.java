/*
 * Removes likes for the current account. The constructor stores one DeleteLikeItem, and getText
 * builds {"userId":..,"likes":[{"reqUserId":..,"activityId":..}]} once and caches it. getPath
 * signs that same text, and parse ignores the reply and returns null.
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

public class DeleteLikesRequest extends TimedRequest
{
   private static final String TAG = DeleteLikesRequest.class.getSimpleName();
   
   public DeleteLikesRequest(ResponseCallback listener, int reqUserUd, String activityId) {
      super(listener, 51);
      likeDeletions.add(new DeleteLikeItem(this, reqUserUd, activityId));
   }

   @Override
   public final byte getKind() {return 1;}

   @Override
   public final Object parse(byte[] resbody) {return null;}
   
   @Override
   public final String getPath() {return "activity/delLikes?sig=" + HttpManager.signUrl(getText());}

   private String cachedJson = null;
   private ArrayList likeDeletions = new ArrayList();    // DeleteLikeItem

   @Override
   public final String getText() {
      if (this.cachedJson == null) {
         JSONStringer stringer = new JSONStringer();
            JSONStringer jstringer = null;
            try {
               // value() returns the stringer itself, so jstringer is the root stringer at every
               // step.
               jstringer = stringer.object().key("userId").value(AppConfig.getAccountId());
               jstringer = stringer.key("likes").array();
               for (Object item : this.likeDeletions) {
                  DeleteLikeItem dItem = (DeleteLikeItem)item;
                  JSONObject json = new JSONObject();
                  // reqUserId is an int, so it is always written; a value of 0 goes out as a plain
                  // number.
                  json.put("reqUserId", dItem.reqUserId);
                  json.put("activityId", dItem.activityId);
                  jstringer.value(json);
               }
               jstringer.endArray();
               // The array is already closed, so this endObject closes the root object, not an
               // entry.
               jstringer.endObject();
            }catch(JSONException e){
               e.printStackTrace();
            }
            this.cachedJson = stringer.toString();
      }
      return this.cachedJson;
   }
	
}
