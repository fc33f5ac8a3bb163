/*
 * Builds a request that asks the server to add a friend by phone number, and reads the reply.
 * getText turns the account id and the phone number into a JSON body once and keeps it in
 * postData. getPath appends a sig parameter that HttpManager.signUrl computes from that same
 * cached body, so both calls see one string. parse builds a UserInfo from the reply and records
 * whether the server marked the number as a phone friend, which isExistingContact then reports.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AddFriendByPhoneRequest extends TimedRequest {
	private static final String TAG = AddFriendByPhoneRequest.class.getSimpleName();
	private String phoneNumber;
	private String postData;
	private boolean phoneFriend;
	public boolean pending;
	private ResultCallback listener;

	public AddFriendByPhoneRequest(String phoneNum, ResponseCallback callback,
								   ResultCallback listener) {
		super(callback, 33);
		phoneNumber = phoneNum;
		this.listener = listener;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] data) {
		UserInfo result = null;
		try {
			JSONObject json = new JSONObject(StringUtil.bytesToString(data));
			AppConfig.isTestMode();
			// Only the value 1 sets the flag; a missing key falls back to 0, which gives false.
			phoneFriend = (json.optInt("isPhoneFriend", 0) == 1);
			result = new UserInfo(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public final boolean isExistingContact() {
		return phoneFriend;
	}

	@Override
	public final String getPath() {
		String path = "friends/addFriendByPhoneNumber" + "?sig=" + HttpManager.signUrl(getText());
		AppConfig.isTestMode();
		return path;
	}

	@Override
	public final String getText() {
		if (postData == null) {
			JSONStringer stringer = new JSONStringer();
			try {
				stringer.object();
				stringer.key("userId").value(AppConfig.getAccountId());
				stringer.key("phoneNumber").value(phoneNumber);
				stringer.endObject();
				postData = stringer.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				e.toString();
				AppConfig.isTestMode();
			}
		}
		AppConfig.isTestMode();
		return postData;
	}

	public final ResultCallback getListener() {
		return listener;
	}

	public final String getNumber() {
		return phoneNumber;
	}

}
