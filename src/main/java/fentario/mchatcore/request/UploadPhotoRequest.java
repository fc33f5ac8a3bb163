/*
 * Uploads a photo whose body the caller passes in prebuilt, and returns the stored photo URL from
 * the reply as a String. getPath puts userId in the query and signs the API domain plus that path
 * and query with HttpManager.signUrl.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 *
 */
public final class UploadPhotoRequest extends TimedRequest {
	private String postData = "";

	/**
	 * 上传图片
	 */
	public UploadPhotoRequest(ResponseCallback callback, String jsonData) {
		super(callback, 48);
		postData = jsonData;
	}

	@Override
	public final byte getKind() {
		return 2;
	}

	@Override
	public final Object parse(byte[] data) {
		String photoUrl = null;
		if (data != null && data.length > 0) {
			JSONObject result = null;
			try {
				result = new JSONObject(StringUtil.bytesToString(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (result != null) {
				// optString gives an empty string, not null, when the reply lacks a photo key;
				// null comes back only for an empty or unparsable reply.
				photoUrl = result.optString("photo");
			}
		}
		return photoUrl;
	}

	@Override
	public final String getPath() {
		return "photo/uploadPhoto?userId=" + AppConfig.getAccountId() + "&sig="
				+ HttpManager.signUrl(ServerConfig.instance.apiDomainName + "photo/uploadPhoto?userId=" + AppConfig.getAccountId());
	}

	@Override
	public final String getText() {
		return postData;
	}
}
