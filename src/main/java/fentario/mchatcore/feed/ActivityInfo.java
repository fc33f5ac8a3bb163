/*
 * Holds one activity entry filled from a JSON object. Missing keys fall back to 0, an empty string
 * or false, as org.json's opt getters return.
 */
package fentario.mchatcore.feed;

import org.json.JSONObject;

public final class ActivityInfo {
  public int type;
  public String content;
  public String time;

  public int userId;
  public String name;
  public String avatar;
  public boolean highlight = false;

  public int activityLocalId;

  public ActivityInfo(final JSONObject json) {
    activityLocalId = json.optInt("activityLocalId",0);
    type = json.optInt("type");
    content = json.optString("content");
    time = json.optString("time");

    userId = json.optInt("userId");
    name = json.optString("name");
    avatar = json.optString("avatar");
    highlight = json.optBoolean("isHighlight", false);
  }
}
