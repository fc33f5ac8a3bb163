/*
 * Sends a friend request for the current account to the server, naming the target by either a
 * numeric pin or a user name. getPath signs the body from getText and adds it as the sig query
 * value; parse turns the JSON reply into a UserInfo.
 */
package fentario.mchatcore.request;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendByPinRequest extends TimedRequest {
	private static final String TAG = AddFriendByPinRequest.class.getSimpleName();
	
	private String pinOrName;
	public AddFriendByPinRequest(ResponseCallback listener, String pinOrName) {
		super(listener, 82);
		this.pinOrName = pinOrName;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] resbody) {
		UserInfo uinfo = null;
		if (resbody != null) {
			try {
				JSONObject json = new JSONObject(StringUtil.bytesToString(resbody));
				json.toString();
				AppConfig.isTestMode();
				uinfo = new UserInfo(json);
		  } catch(JSONException e) {
			  e.printStackTrace();
		  }
	  }
		// This is null when the body is null or is not valid JSON.
		return uinfo;
	}

	@Override
	public final String getPath() {
		// getText is rebuilt on every call, so this signature covers a freshly built body.
		return "friends/addFriendByPin?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		String text;
		try {
			JSONObject json = new JSONObject();
			json.put("userId", AppConfig.getAccountId());
			
			// matches() needs the whole string to fit. "4021" goes out as pin, while "0421", "-5"
			// or "anna" go out as userName.
			Pattern p = Pattern.compile("[1-9][0-9]*");
			Matcher m = p.matcher(this.pinOrName);
			if (m.matches()) {
				json.put("pin", this.pinOrName);
			} else {
				json.put("userName", this.pinOrName);
			}
			text = json.toString();
			AppConfig.isTestMode();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the body is empty, and getPath signs that empty text.
			text = "";
		}
		return text;
	}
}
