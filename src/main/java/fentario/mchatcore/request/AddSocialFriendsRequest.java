/*
 * Sends a list of user ids to be added as social friends and does not read the reply. One
 * constructor wraps a single id in a new list; the other takes the caller's list as is and sets
 * fromList. getText writes the account id and a friendIds array once and caches the result in
 * postData. getPath signs that cached body.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONStringer;

public final class AddSocialFriendsRequest extends TimedRequest {
	private String postData;
	public String cachedResult = null;
	public ResultCallback listener;
	/**
	 * Elements must be Integer, because getText casts each one.
	 */
	public List friendIds;
	public boolean fromList;

	public AddSocialFriendsRequest(ResponseCallback callback, int friendId, ResultCallback listener) {
		super(callback, 6);
		this.listener = listener;
		friendIds = new ArrayList();
		friendIds.add(friendId);
	}

	public AddSocialFriendsRequest(ResponseCallback callback, List friendIds, ResultCallback listener) {
		super(callback, 6);
		this.friendIds = friendIds;
		this.listener = listener;
		fromList = true;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] data) {
		// The reply is not read; a new empty object is returned for every response.
		return new Object();
	}

	@Override
	public final String getPath() {
		return "friends/addsocialfriends?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		if (postData == null) {
			JSONStringer stringer = new JSONStringer();
			try {
				stringer.object();
				stringer.key("userId").value(AppConfig.getAccountId());
				stringer.key("friendIds").array();
				for (Iterator iter = friendIds.iterator(); iter.hasNext();) {
					// A non-Integer element throws here, the catch leaves postData null, and the
					// next call builds again.
					stringer.value(((Integer) iter.next()).intValue());
				}
				stringer.endArray();
				stringer.endObject();
				postData = stringer.toString();
				AppConfig.isTestMode();
			} catch (Exception e) {
				e.toString();
				AppConfig.isTestMode();
			}
		}
		return postData;
	}
}
