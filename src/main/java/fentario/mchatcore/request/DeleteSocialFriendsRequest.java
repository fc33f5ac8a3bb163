/*
 * Asks the server to delete the given friend ids for the current account. getText serializes the
 * account id and the friendIds list into a JSON body once and caches it. getPath signs that body
 * into the query string, and parse ignores the response content.
 */
package fentario.mchatcore.request;

import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public final class DeleteSocialFriendsRequest extends TimedRequest {
    public boolean includeSocial = true;
    /**
     * This is a raw list, and every element must be an Integer because getText casts each one.
     */
    public List friendIds;
    private String body;

    public DeleteSocialFriendsRequest(ResponseCallback rcb, List friendIds, boolean includeSocial) {
        super(rcb, 11);
        this.friendIds = friendIds;
        this.includeSocial = includeSocial;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        // Any response, including an empty or malformed one, yields a new non-null Object, so
        // parse never signals failure by returning null.
        return new Object();
    }

    @Override
    public final String getPath() {
        return "friends/deletesocialfriends?sig=" + HttpManager.signUrl(getText());
    }

    @Override
    public final String getText() {
        // Because of the cache, friendIds is read only on the first call. Later changes to the
        // public field reach neither the body nor the signature.
        if (body == null) {
            try {
                JSONStringer js = new JSONStringer();
                js.object();
                js.key("userId").value(AppConfig.getAccountId());
                js.key("friendIds").array();
                // A non-Integer element throws ClassCastException and a null list throws
                // NullPointerException. The JSONException catch handles neither, so both leave
                // getText uncaught.
                for (Iterator iterator = friendIds.iterator(); iterator.hasNext(); ) {
                    int i = ((Integer) iterator.next()).intValue();
                    js.value(i);
                }

                js.endArray();
                js.endObject();
                this.body = js.toString();
                AppConfig.isTestMode();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return body;
    }
}
