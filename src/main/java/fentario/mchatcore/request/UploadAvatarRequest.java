/*
 * Uploads an avatar image whose body the caller supplies as a ready string, and reads back the
 * stored avatar URLs. getKind returns 2, as the other upload requests here do, while the JSON-body
 * requests return 1. parse fills avatarUrl and fullAvatarUrl from the reply and returns the parsed
 * JSONObject.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONObject;

public final class UploadAvatarRequest extends TimedRequest {
	private String postData = "";

	public String avatarUrl;
	public String fullAvatarUrl;

	/**
	 * 上传头像图片
	 */
	public UploadAvatarRequest(ResponseCallback callback, String jsonData) {
		super(callback, 12);
		postData = jsonData;
	}

	@Override
	public final byte getKind() {
		return 2;
	}

	@Override
	public final Object parse(byte[] data) {
		JSONObject result = null;
		try {
			// A null or empty reply returns null and leaves both URL fields unchanged, and so does
			// malformed JSON.
			if (data != null && data.length > 0) {
				result = new JSONObject(StringUtil.bytesToString(data));
				AppConfig.isTestMode();

				avatarUrl = result.optString("avatar");
				fullAvatarUrl = result.optString("fullavatar");
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	@Override
	public final String getPath() {
		// The signature covers the API domain plus this path and userId query, not the body as in
		// the JSON-body requests.
		return "photo/uploadPhotoAsAvatar?userId=" + AppConfig.getAccountId() + "&sig="
				+ HttpManager.signUrl(ServerConfig.instance.apiDomainName + "photo/uploadPhotoAsAvatar?userId="
						+ AppConfig.getAccountId());
	}

	@Override
	public final String getText() {
		return postData;
	}
}
