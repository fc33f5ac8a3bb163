/*
 * Asks the server to remove phone friends by id for the current account, without reading the
 * reply. getText builds a body of userId and a friendIds array afresh on each call. getPath
 * appends a sig computed from that body by HttpManager.signUrl.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeletePhoneFriendsRequest extends TimedRequest {
	public ArrayList friendIds;

	public DeletePhoneFriendsRequest(ResponseCallback callback, ArrayList friendIds) {
		super(callback, 76);
		this.friendIds = friendIds;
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
		String path = "friends/deletePhoneFriends" + "?sig=" + HttpManager.signUrl(getText());
		AppConfig.isTestMode();
		return path;
	}

	@Override
	public final String getText() {
		JSONObject json = new JSONObject();
		String postData = null;
		try {
			json.put("userId", AppConfig.getAccountId());
			JSONArray array = new JSONArray();
			for (Iterator i = friendIds.iterator(); i.hasNext();) {
				// Elements of friendIds must be Integer; another type throws ClassCastException,
				// which the JSONException handler does not catch.
				array.put(((Integer) i.next()).intValue());
			}
			json.put("friendIds", array);
			postData = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			e.toString();
			AppConfig.isTestMode();
			// A JSON error yields a null body.
			postData = null;
		}
		return postData;
	}
}
