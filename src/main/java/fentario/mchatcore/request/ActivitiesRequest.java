/*
 * Fetches one page of activity entries for the current account. getText builds a JSON body once
 * and caches it; the body holds the account id, a timestamp, the page number and a fixed page size
 * of 20. getPath appends a signature of that same body to the activity path. parse turns the
 * response's "activities" array into ActivityInfo objects. When the page is 0, parse also stores
 * the response's "ts" value in preferences under a key ending in the account id.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.ActivityInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ActivitiesRequest extends TimedRequest {

	public ActivitiesRequest(ResponseCallback listener, String timestamp, int pageNumber)
	{
		// Page 0 passes 29 to TimedRequest, and every other page number passes 30.
		super(listener, pageNumber == 0 ? 29 : 30);

		this.timestamp = timestamp;
		this.pageNumber = pageNumber;
		this.pageSize = 20;
	}

	@Override
	public final byte getKind() {
		return (byte) 1;
	}

	@Override
	public final Object parse(byte[] cntAry) {
		Object ret = null;
		try {
			JSONObject result = new JSONObject(StringUtil.bytesToString(cntAry));
			AppConfig.isTestMode();
			// A response without "ts" yields "0", so the string "0" is what gets stored for page
			// 0.
			String timestamp = result.optString("ts", "0");
			// Only page 0 writes the preference, so fetching later pages never overwrites the
			// value saved from the first page.
			if(pageNumber==0){
				//save first time getting activities response timestamp
				PreferenceUtil.putString(ShellApp.getInstance(),
						"KEY_ACTIVITIES_TIMESTEMP" + AppConfig.getAccountId(), timestamp);
			}
			// getJSONArray throws when "activities" is missing or is not an array. The catch then
			// makes parse return null, after the page-0 timestamp has already been saved.
			JSONArray jsonArray = result.getJSONArray("activities");
			int arraylength = jsonArray.length();
			// An empty array leaves ret null, so callers get null both for no activities and for a
			// parse error, never an empty list.
			if (arraylength > 0) {
				List<ActivityInfo> infos = new ArrayList<ActivityInfo>();
				for (int i = 0; i < arraylength; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					ActivityInfo activity = new ActivityInfo(obj);
					infos.add(activity);
				}
				ret = infos;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public final String getPath() {		
		String url = "activity/getActivities"+"?"+"sig="+HttpManager.signUrl(getText());
		AppConfig.isTestMode();
		return url;
	}

	@Override
	public final String getText() {
		// The body is built once and reused, so the signature in getPath and every later read of
		// getText see the same string, even if the account id changes in between.
		if(cachedBody == null)
		{
			JSONStringer jsonStringer = new JSONStringer();
			try {
				jsonStringer.object()
				.key("userId").value(AppConfig.getAccountId())
				.key("ts").value(timestamp)
				.key("pn").value(pageNumber)
				.key("sz").value(pageSize)
				.endObject();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cachedBody = jsonStringer.toString();
		}
		AppConfig.isTestMode();
		return cachedBody;
	}
	
	private String timestamp;
	private int pageNumber;
	private int pageSize;
	private String cachedBody = null;
	
	private static final String TAG = ActivitiesRequest.class.getSimpleName();
	
}
