/*
 * Holds a video's metadata with fluent with* setters that return this for chaining, plus plain
 * getters. A JSON constructor reads the same fields, turning missing keys into empty strings or 0.
 * The no-argument constructor instead leaves every string null. Example: new
 * VideoInfo().withTitle("a").withUrl("u") sets both fields on one instance.
 */
package fentario.mchatcore.feed;

import java.io.Serializable;

import org.json.JSONObject;

public final class VideoInfo
  implements Serializable
{
  private String url;
  private String timestamp;
  private String title;
  private String thumbnail;
  private String description;
  private String videoId;
  private int duration;
  
  /**
   * rank is -1 until setRank is called; the constructors never touch it.
   */
  private int rank = -1;

  public final int getRank()
  {
    return rank;
  }
  
  public final VideoInfo withUrl(String url)
  {
    this.url = url;
    return this;
  }
  
  public VideoInfo() {}
  
  public VideoInfo(String title, String url)
  {
    this.title = title;
    this.url =url; 
  }
  
  public VideoInfo(JSONObject json)
  {
    this.url        = json.optString("url");
    this.timestamp  = json.optString("timestamp");
    this.title      = json.optString("title");
    this.thumbnail  = json.optString("thumbnail");
    this.description= json.optString("description");
    // The JSON key is the lowercase "videoid", unlike the field name.
    this.videoId    = json.optString("videoid");
    // optInt without a default yields 0 when duration is missing or not numeric.
    this.duration   = json.optInt("duration");
  }
  
  public final void setRank(int rank)
  {
    this.rank = rank;
  }

  public final String getUrl()
  {
    return this.url;
  }
  
  public final VideoInfo withDuration(int duration)
  {
    this.duration = duration;
    return this;
  }
  
  public final VideoInfo withTimestamp(String timestamp)
  {
    this.timestamp = timestamp;
    return this;
  }
  
  public final String getTimestamp()
  {
    return this.timestamp;
  }


  public final VideoInfo withTitle(String title)
  {
    this.title = title;
    return this;
  }
  
  public final int getDuration()
  {
    return this.duration;
  }

  public final VideoInfo withThumbnail(String thumbnail)
  {
    this.thumbnail = thumbnail;
    return this;
  }
  
  public final String getTitle()
  {
    return this.title;
  }

  public final VideoInfo withDescription(String description)
  {
    this.description = description;
    return this;
  }
  
  public final String getThumbnail()
  {
    return this.thumbnail;
  }

  public final VideoInfo withVideoId(String videoId)
  {
    this.videoId = videoId;
    return this;
  }
  
  public final String getDescription()
  {
    return this.description;
  }
  
  public final String getVideoId()
  {
    return this.videoId;
  }

}
