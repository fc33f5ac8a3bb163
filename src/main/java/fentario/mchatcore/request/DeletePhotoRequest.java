/*
 * Asks the server to delete one of the account's photos by its URL and ignores the reply. getText
 * builds a JSON body of userId and url once and caches it. getPath signs that cached body with
 * HttpManager.signUrl.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public class DeletePhotoRequest extends TimedRequest {
	private static final String TAG = DeletePhotoRequest.class.getSimpleName();
	private String postData = null;
	private String photoUrl = null;

	/**
	 * 删除图片
	 *
	 * @param photoUrl
	 *            图片的链接地址
	 */
	public DeletePhotoRequest(ResponseCallback callback, String photoUrl) {
		super(callback, 35);
		this.photoUrl = photoUrl;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] data) {
		return new Object();
	}

	@Override
	public final String getPath() {
		String path = "photo/deletePhoto" + "?sig=" + HttpManager.signUrl(getText());
		AppConfig.isTestMode();
		return path;
	}

	@Override
	public final String getText() {
		if (postData == null) {
			JSONStringer stringer = new JSONStringer();
			try {
				// object() returns the same stringer, so tmp and stringer are one writer.
				JSONStringer tmp = stringer.object();
				tmp.key("userId").value(AppConfig.getAccountId());
				tmp.key("url").value(photoUrl);
				tmp.endObject();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Assigned after the try, so whatever the stringer holds is cached even if a
			// JSONException was thrown.
			postData = stringer.toString();
		}
		AppConfig.isTestMode();
		return postData;
	}

}
