/*
 * Asks the server to bind an address-book session id to the current account, without reading the
 * reply. getText builds the JSON of userId and sessionId once and caches it. getPath appends a sig
 * computed from that body by HttpManager.signUrl.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public final class BindAddressBookRequest extends TimedRequest {
	private String postData;
	private String sessionId;

	/**
	 * 将通讯录绑定到用户身上
	 *
	 * @param sessionId
	 *            会话 id
	 */
	public BindAddressBookRequest(String sessionId, ResponseCallback callback) {
		super(callback, 15);
		this.sessionId = sessionId;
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
		return "rawAddressBook/bindUserId" + "?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		// Built on the first call; later calls, including the one inside getPath, reuse the same
		// string.
		if (postData == null) {
			JSONStringer stringer = new JSONStringer();
			try {
				stringer.object();
				stringer.key("userId").value(AppConfig.getAccountId());
				stringer.key("sessionId").value(sessionId);
				stringer.endObject();
				postData = stringer.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return postData;
	}
}
