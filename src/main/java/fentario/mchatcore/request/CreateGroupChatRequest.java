/*
 * Creates a group chat with a name, game id, type and initial member ids, and turns the reply into
 * a GroupChat. getText builds the JSON body with JSONObject on each call, without caching, and
 * getPath signs that body through HttpManager.signUrl. parse copies any deniedIds from the reply
 * into the public deniedIds list, builds the GroupChat from the whole reply, and sets its owner to
 * the current account.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupChatRequest extends TimedRequest {
	private static final String TAG = CreateGroupChatRequest.class.getSimpleName();
	/**
	 * Filled by parse; nothing here clears it, so entries accumulate if parse runs more than once.
	 */
	public List deniedIds = new ArrayList();
	private String groupChatName;
	private List memberIds;
	private String gameId;
	private int groupChatType;

	public CreateGroupChatRequest(ResponseCallback callback, String groupChatName,
								  List memberIds, String gameId, int groupChatType) {
		super(callback, 67);
		this.groupChatName = groupChatName;
		this.memberIds = memberIds;
		this.gameId = gameId;
		this.groupChatType = groupChatType;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] data) {
		GroupChat result = null;
		JSONObject json;
		try {
			json = new JSONObject(StringUtil.bytesToString(data));
			AppConfig.isTestMode();
			JSONArray deniedIds;
			deniedIds = json.optJSONArray("deniedIds");
			if (deniedIds != null) {
				for (int i = 0; i < deniedIds.length(); i++) {
					// optInt yields 0 for an entry that is not a number.
					this.deniedIds.add(deniedIds.optInt(i));
				}
			}

			result = new GroupChat(json);
			// The owner comes from the current account id, not from the reply.
			result.ownerId = AppConfig.getAccountId();
		} catch (JSONException e) {
			e.printStackTrace();
			e.toString();
			AppConfig.isTestMode();
			// Ids already copied into deniedIds stay there even when parse returns null.
			result = null;
		}
		return result;
	}

	@Override
	public final String getPath() {
		String path = "groupChat/createGroupChat" + "?sig=" + HttpManager.signUrl(getText());
		AppConfig.isTestMode();
		return path;
	}

	@Override
	public final String getText() {
		JSONObject json = new JSONObject();
		String postData = null;
		try {
			json.put("userId", AppConfig.getAccountId());
			json.put("groupChatName", groupChatName);
			json.put("gameId", gameId);
            json.put("groupChatType", groupChatType);

			JSONArray array = new JSONArray();
			for (Iterator i = memberIds.iterator(); i.hasNext();) {
				// Each member id must be an Integer because of this cast.
				array.put(((Integer) i.next()).intValue());
			}
			json.put("memberIds", array);
			postData = json.toString();

			AppConfig.isTestMode();
		} catch (JSONException e) {
			e.printStackTrace();
			e.toString();
			AppConfig.isTestMode();
			postData = null;
		}
		return postData;
	}
}
