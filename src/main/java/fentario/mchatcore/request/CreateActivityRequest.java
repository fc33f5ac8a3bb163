/*
 * Posts a new feed activity built from a ShoutContent draft and a privacy level, and parses the
 * server's reply into a Story. getText builds the body once and caches it, and getPath signs that
 * same cached text. Changes made to the draft after the first getText call are not sent.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.feed.ShoutContent;
import fentario.mchatcore.feed.Counter;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CreateActivityRequest extends TimedRequest {
   private static final String TAG = CreateActivityRequest.class.getSimpleName();
   private String cachedJson = null;
	
	private ShoutContent draft = null;
	private Counter privacy = null;
	
	public CreateActivityRequest(ResponseCallback listener, ShoutContent draft, Counter privacy) {
		super(listener, 47);
		this.draft = draft;
		this.privacy = privacy;
	}
	
	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] resbody) {
		JSONObject json = null;
		try {
			json = new JSONObject(StringUtil.bytesToString(resbody));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the reply is not valid JSON, json stays null and Story.fromJson receives null.
		return Story.fromJson(json);
	}

	@Override
	public final String getPath() {
		return "activity/createActivity?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		if (this.cachedJson == null) {
			JSONStringer stringer = new JSONStringer();
			JSONStringer jstringer = null;
			JSONStringer aryStringer = null;
			
			try{
				// Each JSONStringer call returns the same stringer, so jstringer, aryStringer and
				// stringer all write to one stream, and the nesting follows the order of the
				// calls.
				jstringer = stringer.object();
					jstringer.key("userId").value(AppConfig.getAccountId());
					jstringer = stringer.key("activity").object();
						if (this.draft.shoutFaceId != null) {
							jstringer.key("shoutFaceId").value(this.draft.shoutFaceId);
						}
						if (this.draft.shoutSmileyId != null) {
							jstringer.key("shoutSmileyId").value(this.draft.shoutSmileyId);
						}
						// Null text is sent as "", so the text key is always present.
						jstringer.key("text").value(this.draft.text != null ? this.draft.text : "");
						
						// The photos array opens inside the activity object, before its endObject.
						// The result is
						// {"userId":..,"activity":{..,"text":..,"photos":[..],"latitude":..},"privacy":{"level":..}}.
						aryStringer = stringer.key("photos").array();
						for (String p : (ArrayList<String>) this.draft.photos) {
							aryStringer.value(p);
						}
						aryStringer.endArray();
						if (this.draft.hasLocation) {
							jstringer.key("latitude").value(this.draft.latitude);
							jstringer.key("longitude").value(this.draft.longitude);
							jstringer.key("location").value(this.draft.location);
						}
					jstringer.endObject();
					jstringer = stringer.key("privacy").object();
						jstringer.key("level").value(this.privacy.value);
					jstringer.endObject();
				jstringer.endObject();
			} catch(JSONException e){
				e.printStackTrace();
			}
			this.cachedJson = stringer.toString();
		}
		return this.cachedJson;
	}
}
