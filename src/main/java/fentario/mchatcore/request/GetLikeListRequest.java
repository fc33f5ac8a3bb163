/*
 * Fetches one page of users who liked an activity. It works like GetCommentsRequest: the same body
 * keys, a page size of 20, and a cached body that getPath signs. The result object holds a count,
 * the entries and a cursor.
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

public class GetLikeListRequest extends TimedRequest
{
   private static final String TAG = GetLikeListRequest.class.getSimpleName();
   private String cachedJson = null;
	
	private String activityId = null;
	private int pageSize = 0;
	private String cursor = null;
	
	public GetLikeListRequest(ResponseCallback callback, String activityId, String cursor) {
		super(callback, 53);
		
		this.activityId = activityId;
		this.pageSize = 20;
		this.cursor = cursor;
	}
	
	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] resbody) {
		// This result is returned even when parsing fails, so the return value is never null.
		LikeListResult result = new LikeListResult(this);
		JSONObject json = null;
		try {
			json = new JSONObject(StringUtil.bytesToString(resbody));
			// A missing likeListCount throws here, so the returned result has count 0 and an empty
			// list.
			result.count = json.getInt("likeListCount");
			JSONArray jsonArray = json.getJSONArray("likeList");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each liker is parsed with Comment.fromJson and then given type 1, which sets
					// these entries apart from the ones GetCommentsRequest builds.
					Comment user = Comment.fromJson(jsonArray.getJSONObject(i));
					user.type = 1;
					result.list.add(user);
				}
			}
			// When it is absent this gives "", so cursor is null only if parsing failed
			// earlier.
			result.cursor = json.optString("it");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final String getPath() {
		return "activity/getLikeList?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		if (this.cachedJson == null) {
			JSONStringer stringer = new JSONStringer();

			try{
				JSONStringer jstringer = stringer.object();
					jstringer.key("userId").value(AppConfig.getAccountId());
					jstringer.key("activityId").value(this.activityId);
					jstringer.key("sz").value(this.pageSize);
					// A null cursor goes out as "".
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
