/*
 * Likes one activity for the current account. getText builds {"userId":..,"activityId":..} once
 * and caches it, getPath signs that text into the sig value, and parse ignores the reply and
 * returns null.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.HttpManager;

import org.json.JSONException;
import org.json.JSONStringer;

public class LikeActivityRequest extends TimedRequest
{
   private static final String TAG = LikeActivityRequest.class.getSimpleName();

   private String activityId = null;

   public LikeActivityRequest(ResponseCallback listener, String activityId) {
      super(listener, 50);
      this.activityId = activityId;
   }

   @Override
   public final byte getKind() {return 1;}

   @Override
   public final Object parse(byte[] resbody) {
      return null;
   }
   
   @Override
   public final String getPath() {return "activity/likeActivity?sig=" + HttpManager.signUrl(getText());}

   private String cachedJson = null;

   @Override
   public final String getText() {
      if (this.cachedJson == null) {
         JSONStringer stringer = new JSONStringer();
            try {
               JSONStringer jstringer = stringer.object();
                  jstringer.key("userId").value(AppConfig.getAccountId());
                  jstringer.key("activityId").value(this.activityId);
               jstringer.endObject();
            } catch(JSONException e){
               e.printStackTrace();
            }
            // The string is kept, so the sig value built in getPath covers the same text that
            // getText returns on every later call.
            this.cachedJson = stringer.toString();
      }
      return this.cachedJson;
   }	
}
