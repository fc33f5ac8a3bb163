/*
 * Asks the server to block one user for the current account and ignores the reply. The constructor
 * puts the single target id in a list. getText turns userId and a targetIds array into a JSON body
 * cached in postData, and getPath signs that body with HttpManager.signUrl.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public final class BlockUsersRequest extends TimedRequest {
	private ArrayList targetIds = new ArrayList();
	private String postData = null;

	public BlockUsersRequest(ResponseCallback callback, int targetId) {
		super(callback, 61);
        targetIds.add(targetId);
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
        return "block/blockUsers" + "?sig=" + HttpManager.signUrl(getText());
    }

    @Override
    public final String getText() {
        if (postData == null) {
            JSONStringer stringer = new JSONStringer();
            try {
                stringer.object();
                stringer.key("userId").value(AppConfig.getAccountId());

                // key(...).array() returns the same stringer, so values written through
                // tmpStringer land inside the targetIds array.
                JSONStringer tmpStringer = stringer.key("targetIds").array();
                for (Iterator i = targetIds.iterator(); i.hasNext();) {
					tmpStringer.value(((Integer) i.next()).intValue());
                }
				tmpStringer.endArray();

				stringer.endObject();
				// On a JSON error this line is skipped, postData stays null and null is returned.
				postData = stringer.toString();
			} catch (JSONException e) {
			}
		}
		return postData;
	}
}
