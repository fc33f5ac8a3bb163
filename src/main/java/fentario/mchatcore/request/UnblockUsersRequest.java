/*
 * Asks the server to unblock one user for the current account and ignores the reply. The
 * constructor puts the single target id in a list. getText turns userId and a targetIds array into
 * a cached JSON body, and getPath appends the sig that HttpManager.signUrl computes from it.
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

public final class UnblockUsersRequest extends TimedRequest {
	private ArrayList targetIds = new ArrayList();
	private String postData = null;

	public UnblockUsersRequest(ResponseCallback callback, int targetId) {
		super(callback, 62);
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
        return "block/unblockUsers" + "?sig=" + HttpManager.signUrl(getText());
    }

    @Override
    public final String getText() {
        if (postData == null) {
            JSONStringer stringer = new JSONStringer();
            try {
                // stringer1, stringer2 and stringer are the same object, because each JSONStringer
                // call returns its receiver, so endObject on stringer1 closes the object opened
                // here.
                JSONStringer stringer1 = stringer.object();
                stringer.key("userId").value(AppConfig.getAccountId());

                JSONStringer stringer2 = stringer.key("targetIds").array();
                for (Iterator i = targetIds.iterator(); i.hasNext();) {
					stringer2.value(((Integer) i.next()).intValue());
                }
				stringer2.endArray();

				stringer1.endObject();
				// On a JSON error this line is skipped, postData stays null and null is returned.
				postData = stringer.toString();
			} catch (JSONException e) {
			}
		}
		return postData;
	}
}
