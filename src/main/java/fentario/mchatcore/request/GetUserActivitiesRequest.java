/*
 * Fetches a page of activities posted by the user given as targetId, 20 per page. getText builds
 * and caches the body, getPath signs it, and parse returns a list of Story objects.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GetUserActivitiesRequest extends TimedRequest
{
   private static final String TAG = GetUserActivitiesRequest.class.getSimpleName();
   private String cachedJson = null;
	
	private int targetId = 0;
	private String cursor = null;
	private int pageSize = 0;
	private int likeListSize = 0;
	private int commentsSize = 0;
	
	public GetUserActivitiesRequest(ResponseCallback callback, int targetId, String cursor) {
		super(callback, 56);
		this.targetId = targetId;
		this.cursor = cursor;
		this.pageSize = 20;
		// Both sizes are 0 here. GetNewActivitiesRequest sends 3 for likeListSz and commentsSz,
		// but this request sends 0 for both.
		this.likeListSize = 0;
		this.commentsSize = 0;
	}
	
	@Override
	public final byte getKind() {
		return 1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Object parse(byte[] resbody) {
		// Returns null both for an empty page and for any failure, including one thrown while
		// building an Story. Callers cannot tell the two apart.
		List activities = null;
		JSONObject activityJson = null;
		JSONArray jArray = null;
		try {
			
			activityJson = new JSONObject(StringUtil.bytesToString(resbody));
			String cover = activityJson.optString("cover");
			// getJSONArray throws when "activities" is missing, and the catch turns that into a
			// null return.
			jArray = activityJson.getJSONArray("activities");
			int idx, count = jArray.length();
			if(count > 0){
				activities = new ArrayList();
				for (idx = 0; idx < count; idx ++) {
					Story a = Story.fromJson(jArray.getJSONObject(idx));
					activities.add(a);
				}
			}
			String nextCursor = activityJson.optString("it");

		} catch (Exception e) {
			activities = null;
		}
		return activities;
	}

	@Override
	public final String getPath() {
		return "activity/getUserActivities?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		// The fields are set only in the constructor, so the cached body always matches them.
		if (this.cachedJson == null) {
			JSONStringer stringer = new JSONStringer();

			try{
				JSONStringer jstringer = stringer.object();
					jstringer.key("userId").value(AppConfig.getAccountId());
					// userId is the caller's account and targetId is the user whose activities are
					// listed.
					jstringer.key("targetId").value(this.targetId);
					jstringer.key("it").value(this.cursor != null ? this.cursor : "");
					jstringer.key("sz").value(this.pageSize);
					jstringer.key("likeListSz").value(this.likeListSize);
					jstringer.key("commentsSz").value(this.commentsSize);
				jstringer.endObject();
			} catch(JSONException e){
				e.printStackTrace();
			}
			this.cachedJson = stringer.toString();
		}
		return this.cachedJson;
	}
}
