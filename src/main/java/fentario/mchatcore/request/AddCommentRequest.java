/*
 * Posts a comment on an activity for the current account and turns the server's JSON reply into a
 * Comment. getPath calls getText, so the body is built and cached the first time the path is asked
 * for. The signature and the sent text therefore come from the same string.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AddCommentRequest extends TimedRequest {
    private static final String TAG = AddCommentRequest.class.getSimpleName();
    /**
     * Holds the body after its first build, so later changes to the account id have no effect on
     * this request.
     */
    private String json = null;
    private String activityId = null;
    private String comment = null;
    private int replyTo = 0;

    public AddCommentRequest(ResponseCallback listener, String activityId, String commentContent, int replyToUserId) {
        super(listener, 49);
        this.activityId = activityId;
        this.comment = commentContent;
        this.replyTo = replyToUserId;
    }

    @Override
    public final byte getKind() {
        return 1;
    }

    @Override
    public final Object parse(byte[] bytes) {
        JSONObject obj = null;
        try {
            // If the reply is not valid JSON, the exception is printed and null is passed on to
            // Comment.fromJson.
            obj = new JSONObject(StringUtil.bytesToString(bytes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Comment.fromJson(obj);
    }

    @Override
    public final String getPath() {
        String path = "activity/addComment?sig=" + HttpManager.signUrl(getText());
        return path;
    }

    @Override
    public final String getText() {
        if (json == null) {
            JSONStringer j = new JSONStringer();
            try {
                j.object();
                j.key("userId").value(AppConfig.getAccountId());
                j.key("activityId").value(this.activityId);
                j.key("comment").value(this.comment);
                // replyTo is written only for positive ids: 0 or a negative value leaves the key
                // out, while 57 gives "replyTo":57.
                if (0 < this.replyTo) {
                    j.key("replyTo").value(this.replyTo);
                }
                j.endObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = j.toString();
        }
        return json;
    }

}
