/*
 * Builds a serializable feed comment from a JSON object. fromJson reads the flat fields with
 * optInt and optString, so a missing key gives 0 or an empty string instead of an error. A nested
 * "activity" object goes through Story.fromJson, and a "replyToUser" object fills the three reply
 * fields. fromJson never sets state, so it stays 0.
 */
package fentario.mchatcore.feed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Comment
implements Serializable
{
    public int state;
    public int type;
    public String activityId;
    public int activityOwner;
    public int userId;
    public String avatar;
    public String name;
    public String commentId;
    public String content;
    public String time;
    public int replyUserId;
    public String replyName;
    public String replyAvatar;
    public Story activity;

    public Comment()
    {
        this.state = 0;
        this.type = 0;
        this.activityId = null;
        this.activityOwner = 0;
        this.userId = 0;
        this.avatar = null;
        this.name = null;
        this.commentId = null;
        this.content = null;
        this.time = null;
        this.replyUserId = 0;
        this.replyName = null;
        this.replyAvatar = null;
        this.activity = null;
    }

    public static Comment fromJson(org.json.JSONObject json)
    {
        Comment comment = new Comment();
        comment.type = json.optInt("type", 0);
        comment.activityId = json.optString("activityId");
        comment.activityOwner = json.optInt("activityOwner", 0);
        comment.userId = json.optInt("userId", 0);
        comment.avatar = json.optString("avatar");
        comment.name = json.optString("name");
        comment.commentId = json.optString("commentId");
        comment.content = json.optString("content");
        comment.time = json.optString("time");
        // The activity is parsed only when the key holds a JSON object; otherwise activity stays
        // null.
        if (json.optJSONObject("activity") != null) comment.activity = Story.fromJson(json.optJSONObject("activity"));
        // has() is also true when replyToUser is not an object. In that case getJSONObject throws,
        // the trace is printed, and the reply fields keep their defaults of 0 and null.
        if (json.has("replyToUser")) {
            JSONObject replyJson = null;
            try
            {
                replyJson = json.getJSONObject("replyToUser");
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            if (replyJson != null) {
                // optInt without a default returns 0 when the reply has no userId.
                comment.replyUserId = replyJson.optInt("userId");
                comment.replyName = replyJson.optString("name");
                comment.replyAvatar = replyJson.optString("avatar");
            }
        }
        return comment;
    }
}
