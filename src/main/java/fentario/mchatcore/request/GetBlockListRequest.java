/*
 * Fetches one page of the current account's block list and turns the reply into a BlockListResult.
 * getText sends the page size as sz, the page token as it and withDetails as flag 1 or 0; it
 * caches and logs the body. getPath signs that body through HttpManager.signUrl. parse reads the
 * blockList array either as full user objects or as bare ids, following the same withDetails flag,
 * and stores the reply's it value as the next page token.
 */
package fentario.mchatcore.request;

import android.util.Log;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GetBlockListRequest extends TimedRequest {
	private static final String TAG = GetBlockListRequest.class.getSimpleName();
	private String postData = null;
	private int pageSize = 0;
	private String pageToken = null;
	private boolean withDetails = true;

	/**
	 * 获取黑名单列表
	 */
	public GetBlockListRequest(ResponseCallback callback, int pageSize, String pageToken,
	                           boolean withDetails) {
		super(callback, 64);
		this.pageSize = pageSize;
		this.pageToken = pageToken;
		this.withDetails = withDetails;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] data) {
		// Created before parsing starts, so a failure partway through still returns the entries
		// read so far.
		BlockListResult result = new BlockListResult(this);
		String resultStr = null;
		try {
			resultStr = StringUtil.bytesToString(data);
			Log.d(TAG, "resultStr = " + resultStr);
			JSONObject json = new JSONObject(resultStr);

			String key = "blockList";
			JSONArray jsonBlackList = json.optJSONArray(key);
			if (jsonBlackList != null) {
				if (jsonBlackList.length() > 0) {
					for (int i = 0, n = jsonBlackList.length(); i < n; i++) {
						UserInfo blocked;
						// With details, each entry is read as an object; without them, as an int
						// id, so the flag must match the shape the server returned.
						if (withDetails) {
							JSONObject jsonInfo = jsonBlackList.getJSONObject(i);
							blocked = new UserInfo(jsonInfo);
						} else {
							blocked = new UserInfo(jsonBlackList.getInt(i));
						}
						result.blocks.add(blocked);
					}
				}
			}

			// The null fallback leaves nextToken null when the reply has no it key.
			result.nextToken = json.optString("it", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final String getPath() {
		return "block/getBlockList" + "?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		if (postData == null) {
			JSONStringer stringer = new JSONStringer();
			try {
				stringer.object();
				stringer.key("userId").value(AppConfig.getAccountId());
				stringer.key("sz").value(pageSize);
				// A null token is sent as an empty string, not as JSON null.
				stringer.key("it").value(pageToken == null ? "" : pageToken);
				stringer.key("flag").value(withDetails ? 1 : 0);
				stringer.endObject();
				postData = stringer.toString();
				Log.d(TAG, "mPostData = " + postData);
			} catch (JSONException e) {
			}
		}
		return postData;
	}
}
