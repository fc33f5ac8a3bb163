/*
 * Builds a feed activity from JSON in three parts. The top-level fields come through opt getters.
 * The shout fields are copied from ShoutContent.fromJson of the "content" object. The "likeList"
 * and "comments" arrays each become a list of Comment objects with its own paging cursor string. A
 * missing or malformed section is logged and skipped, leaving its declared defaults. fromJson
 * never sets version, so it stays 0.
 */
package fentario.mchatcore.feed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Story
    implements Serializable
{
  public int version = 0;
  public String activityId = null;
  public String activityRef = null;
  public String time = null;
  public int userId = 0;
  public String name = null;
  public String avatar = null;
  public int liked = 0;
  
  // shout content
  public String shoutFaceId = null;
  public String shoutSmileyId = null;
  public String text = null;
  public ArrayList photos = new ArrayList();
  public boolean hasLocation = false;
  public double latitude = 0;
  public double longitude = 0;
  public String location = null;
  
  public String likeListCursor = null;
  public ArrayList likes = new ArrayList();
  
  public String commentsCursor = null;
  public ArrayList comments = new ArrayList();
  
  public static Story fromJson(JSONObject json)
  {
    JSONObject jsonContent = null;
    JSONArray likes = null;
    JSONArray comments = null;
    Story activity = new Story();
    
    activity.activityId = json.optString("activityId");
    // activityRef starts as a copy of activityId.
    activity.activityRef = activity.activityId;
    
    activity.time = json.optString("time");
    activity.userId = json.optInt("userId", 0);
    activity.name = json.optString("name");
    activity.avatar = json.optString("avatar");
    activity.liked = json.optInt("liked", 0);
    
    // content is the content of a shout
    ShoutContent shout = null;
    try
    {
      jsonContent = json.getJSONObject("content");
      shout = ShoutContent.fromJson(jsonContent);
    } 
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // When content is absent, getJSONObject throws before shout is assigned, so every shout field
    // keeps its declared default.
    if (shout != null)
    {
      activity.shoutFaceId = shout.shoutFaceId;
      activity.shoutSmileyId = shout.shoutSmileyId;
      activity.text = shout.text;
      // The ShoutContent's list object itself replaces the empty list, so both objects refer to
      // the same list.
      activity.photos = shout.photos;
      activity.hasLocation = shout.hasLocation;
      activity.latitude = shout.latitude;
      activity.longitude = shout.longitude;
      activity.location = shout.location;
    }
    
    // Likes use the Comment type too, so each entry gets the same field mapping as a comment.
    activity.likeListCursor = json.optString("likeListIt");
    try
    {
      likes = json.getJSONArray("likeList");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    if (likes != null)
    {
      for (int i=0; i<likes.length(); i++)
      {
        try
        {
          // A non-object element makes getJSONObject throw; only that entry is skipped.
          activity.likes.add(Comment.fromJson(likes.getJSONObject(i)));
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    // JSON keys are case-sensitive, and this cursor is read from "CommentsIt" exactly as written.
    activity.commentsCursor = json.optString("CommentsIt");
    try
    {
      comments = json.getJSONArray("comments");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    if (comments != null)
    {
      for (int i=0; i<comments.length(); i++)
      {
        try
        {
          activity.comments.add(Comment.fromJson(comments.getJSONObject(i)));
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    return activity;
  }
}
