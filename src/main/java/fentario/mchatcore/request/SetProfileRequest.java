/*
 * Saves a UserInfo profile's name, gender, country, tagline, email and birthday, and ignores the
 * reply. The user id comes from the profile object rather than from AppConfig.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public class SetProfileRequest extends TimedRequest
{
  private static final String TAG = SetProfileRequest.class
      .getSimpleName();

  private String json = null;
  /**
   * Public and mutable, but read only the first time getText builds the body; changes after that
   * are not sent.
   */
  public UserInfo profile = null;

  public SetProfileRequest(ResponseCallback listener, UserInfo profile)
  {
    super(listener, 3);
    this.profile = profile;
  }

  @Override
  public final byte getKind()
  {
    return 1;
  }

  @Override
  public final Object parse(byte[] bytes)
  {
    return new Object();
  }

  @Override
  public final String getPath()
  {
    String path = "profile/setProfile?sig="
        + HttpManager.signUrl(getText());
    AppConfig.isTestMode();
    return path;
  }

  @Override
  public final String getText()
  {
    // With a null profile nothing is built and null is returned. Because json is still null, a
    // profile set later is picked up on the next call.
    if (json == null && profile != null)
    {
      JSONStringer j = new JSONStringer();
      try
      {
        j.object();
        j.key("userId").value(profile.userId);
        j.key("name").value(profile.name);
        j.key("gender").value(profile.gender);
        j.key("countryId").value(profile.countryId);
        j.key("tagline").value(profile.tagline);
        j.key("email").value(profile.email);
        j.key("birthday").value(profile.birthday);
        j.endObject();

      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      json = j.toString();
    }
    AppConfig.isTestMode();
    return json;
  }
}
