/*
 * Asks the server to delete activities for the current account and returns the ids it reports as
 * deleted. The constructor puts one id into activityIds, and getText serialises the list once into
 * a cached body that getPath also signs.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DeleteActivitiesRequest extends TimedRequest
{
   private static final String TAG = DeleteActivitiesRequest.class.getSimpleName();

   public DeleteActivitiesRequest(ResponseCallback listener, String activityId) {
      super(listener, 54);
      // activityIds is already set up when this body runs, even though it is declared lower in the
      // class, because field initialisers run right after super().
      activityIds.add(activityId);
   }
	   
   @Override
   public final byte getKind() { return 1;}

   @Override
   public final Object parse(byte[] resbody){
   		// The list is returned even on a JSON error and holds any ids read before the failure, so
   		// callers never get null.
   		ArrayList deleteIds = new ArrayList();
   		try {
			JSONObject json = new JSONObject(StringUtil.bytesToString(resbody));
			// A missing deleteIds array throws here and ends in the catch, which leaves the list
			// empty.
			JSONArray jsonArr = json.getJSONArray("deleteIds");
			if(jsonArr != null){
				for (int i = 0; i < jsonArr.length(); i++) {
					deleteIds.add(jsonArr.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
   		return deleteIds;
   }
   
   @Override
   public final String getPath() {return "activity/delActivities?sig=" + HttpManager.signUrl(getText());}

   private String cachedJson = null;
   private ArrayList activityIds = new ArrayList();  // String(s)

   @Override
   public final String getText() {
      if (this.cachedJson == null) {
         JSONStringer stringer = new JSONStringer();
            JSONStringer jstringer = null;
            try{
               jstringer = stringer.object();
                  jstringer.key("userId").value(AppConfig.getAccountId());
                  jstringer = stringer.key("activityIds").array();
                  for (Object id : this.activityIds) {
                     jstringer.value(id);
                  }
                  jstringer.endArray();
               jstringer.endObject();
            } catch(JSONException e){
               e.printStackTrace();
            }
            this.cachedJson = stringer.toString();
      }
      return this.cachedJson;
   }
}
