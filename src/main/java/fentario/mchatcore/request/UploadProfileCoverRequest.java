/*
 * Uploads a profile cover image from a caller-built body and returns the cover URL from the reply.
 * Like the other upload requests, it signs the API domain, path and userId query instead of the
 * body, and returns kind 2.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONObject;

public final class UploadProfileCoverRequest extends TimedRequest {
	String postData;

	public UploadProfileCoverRequest(ResponseCallback callback, String jsonData) {
		super(callback, 73);
		postData = jsonData;
	}

	@Override
	public final byte getKind() {
		return 2;
	}

	@Override
	public final Object parse(byte[] data) {
		String coverUrl = null;
		if (data != null && data.length > 0) {
			JSONObject result;
			try {
				result = new JSONObject(StringUtil.bytesToString(data));
				AppConfig.isTestMode();
				// optString gives an empty string when profileCover is missing; a parse error
				// skips this line and null is returned.
				coverUrl = result.optString("profileCover");
			} catch (Exception e) {
			}
		}
		return coverUrl;
	}

	@Override
	public final String getPath() {
		return "photo/uploadProfileCover?userId=" + AppConfig.getAccountId() + "&sig="
				+ HttpManager.signUrl(ServerConfig.instance.apiDomainName + "photo/uploadProfileCover?userId="
						+ AppConfig.getAccountId());
	}

	@Override
	public final String getText() {
		return postData;
	}
}
