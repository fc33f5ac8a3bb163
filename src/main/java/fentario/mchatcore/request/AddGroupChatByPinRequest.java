/*
 * Builds the request that joins a group chat by its PIN for a given game id, and parses the reply.
 * getText builds a fresh JSON body of account id, PIN and game id on every call, with no caching,
 * and getPath signs that body through HttpManager.signUrl. parse keeps the reply's status, the raw
 * groupChat JSON text and the GroupChat built from it in public fields, so callers can read them
 * after the response is handled.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class AddGroupChatByPinRequest extends TimedRequest {
	private String groupChatPin, gameId;
	public GroupChat groupChat;
	public String groupChatJson;
	public ResultCallback listener;
	public int status;

	public AddGroupChatByPinRequest(ResponseCallback callback, String groupChatPin,
	                                String gameId, ResultCallback listener) {
		super(callback, 90);
		this.groupChatPin = groupChatPin;
		this.gameId = gameId;
		this.listener = listener;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] data) {
		GroupChat result = null;
		// A null body yields null and leaves status and groupChat untouched.
		if (data != null) {
			JSONObject json;
			try {
				String resultStr = StringUtil.bytesToString(data);
				json = new JSONObject(resultStr);
				json.toString();
				AppConfig.isTestMode();
				// getInt and getJSONObject throw when the key is missing, so a reply without
				// status or groupChat makes parse return null; status may already be set by then.
				status = json.getInt("status");
				JSONObject jsonGroup = json.getJSONObject("groupChat");
				groupChatJson = jsonGroup.toString();
				result = new GroupChat(jsonGroup);
				groupChat = result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public final String getPath() {
		return "groupChat/addGroupChatByPin" + "?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		// Stays the empty string if writing the JSON fails.
		String postData = "";
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object();
			stringer.key("userId").value(AppConfig.getAccountId());
			stringer.key("groupChatPin").value(this.groupChatPin);
			stringer.key("gameId").value(this.gameId);
			stringer.endObject();
			postData = stringer.toString();
			AppConfig.isTestMode();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postData;
	}
}
