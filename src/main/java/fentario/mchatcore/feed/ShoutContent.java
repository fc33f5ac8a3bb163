/*
 * Parses a shout's JSON content into text, two id strings, an optional location and a list of
 * photo strings. Missing or malformed pieces are dropped one by one, so a partial result is still
 * returned.
 */
package fentario.mchatcore.feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shout payload read from an activity's "content" object. Story copies these fields onto
 * itself.
 */
public final class ShoutContent
{
    public String shoutFaceId;
    public String shoutSmileyId;
    public String text;
    public ArrayList photos;
    public boolean hasLocation;
    public double latitude;
    public double longitude;
    public String location;

    public ShoutContent()
    {
        this.shoutFaceId = null;
        this.shoutSmileyId = null;
        this.text = null;
        this.photos = new ArrayList();
        this.hasLocation = false;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.location = null;
    }

    public static ShoutContent fromJson(org.json.JSONObject json)
    {
        JSONArray photoArray = null;
        int i = 0;
        ShoutContent content = new ShoutContent();
        content.shoutFaceId = json.optString("shoutFaceId");
        content.shoutSmileyId = json.optString("shoutSmileyId");
        content.text = json.optString("text");
        // Location needs all three keys. Example: latitude "12.5" with longitude "abc" makes
        // parseDouble throw, so hasLocation reverts to false while latitude keeps the 12.5
        // assigned before the failure.
        if (json.has("latitude") && json.has("longitude") && json.has("location"))
        {
            content.hasLocation = true;
            // The coordinates are read as text and parsed here, so numeric and string JSON values
            // are both accepted.
            String latitudeText = json.optString("latitude");
            String longitudeText = json.optString("longitude");
            try
            {
                content.latitude = Double.parseDouble(latitudeText);
                content.longitude = Double.parseDouble(longitudeText);
                content.location = json.optString("location");
            }
            catch (Exception e)
            {
                content.hasLocation = false;
            }
        } else
        {
            content.hasLocation = false;
        }
        // A missing or non-array photos key throws. The trace is printed, photoArray stays null,
        // and photos remains the empty list from the constructor.
        try
        {
            photoArray = json.getJSONArray("photos");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (photoArray != null)
        {
            for (; i < photoArray.length(); i++)
            {
                // An element that getString rejects is skipped after printing its trace, so the
                // list can be shorter than the JSON array.
                try
                {
                    content.photos.add(photoArray.getString(i));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
