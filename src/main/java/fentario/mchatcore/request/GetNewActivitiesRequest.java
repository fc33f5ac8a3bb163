/*
 * Fetches a page of the feed for the current account, asking for 20 activities with up to 3 likes
 * and 3 comments each. getText builds and caches the body, and getPath signs it. parse turns the
 * activities array into a list of Story objects.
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

public class GetNewActivitiesRequest extends TimedRequest{
	private static final String TAG = GetNewActivitiesRequest.class.getSimpleName();
	private String cachedJson = null;
		
	private String cursor = null;
	private int pageSize = 0;
	private int likeListSize = 0;
	private int commentsSize = 0;
	
	public GetNewActivitiesRequest(ResponseCallback callback, String cursor){
		super(callback, 45);
		this.cursor = cursor;
		this.pageSize = 20;
		// likeListSize and commentsSize are sent under the keys likeListSz and commentsSz.
		this.likeListSize = 3;
		this.commentsSize = 3;
	}
	
	@Override
	public final byte getKind() {
		return 1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Object parse(byte[] resbody) {
		List activities = null;
		JSONObject activityJson = null;
		JSONArray jArray = null;
		try {
			activityJson = new JSONObject(StringUtil.bytesToString(resbody));
			String nextCursor = activityJson.optString("it");
			jArray = activityJson.getJSONArray("activities");
			
			// A count of 0 leaves activities null, so an empty page and a failed parse both come
			// back as null.
			int idx, count = jArray.length();
			if(count > 0){
				activities = new ArrayList();
				for (idx = 0; idx < count; idx ++) {
					Story a = Story.fromJson(jArray.getJSONObject(idx));
					activities.add(a);
				}
			}
		} catch (Exception e) {
			// The catch takes any Exception, not only JSONException, so an error thrown inside
			// Story.fromJson also yields null instead of reaching the caller.
			activities = null;
		}
		return activities;
	}

	@Override
	public final String getPath() {
		return "activity/getNewActivities?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		if (this.cachedJson == null) {
			JSONStringer stringer = new JSONStringer();

			try{
				JSONStringer jstringer = stringer.object();
					jstringer.key("userId").value(AppConfig.getAccountId());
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
