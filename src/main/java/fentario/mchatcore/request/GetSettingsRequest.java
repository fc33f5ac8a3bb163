/*
 * Fetches the account's settings and maps three numeric flags of the reply onto a ChatFlags
 * object. The request body holds only the user id and is cached once built.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.ChatFlags;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class GetSettingsRequest extends TimedRequest
{
  private String json;

  public GetSettingsRequest(ResponseCallback l)
  {
    super(l, 60);
  }

  @Override
  public final byte getKind()
  {
    return 1;
  }

  @Override
  public final Object parse(byte[] bytes)
  {
    ChatFlags settings = null;
    try
    {
      // Each flag is true only when its key holds exactly 1; a missing key or any other value,
      // such as 0 or 2, gives false. A reply of {"hideName":1} yields muted true and pinned and
      // hidden false. A malformed reply leaves settings null, so null is returned.
      JSONObject j = new JSONObject(StringUtil.bytesToString(bytes));

      settings = new ChatFlags();
      settings.muted = (j.optInt("hideName", 0) == 1);
      settings.pinned = (j.optInt("hideEmail", 0) == 1);
      settings.hidden = (j.optInt("hideLastSeen", 0) == 1);
    }
    catch (Exception e) {
    }
    return settings;
  }

  @Override
  public final String getPath()
  {
    return "profile/getSettings?sig=" + HttpManager.signUrl(getText());
  }

  @Override
  public final String getText()
  {
    if (json == null)
    {
      JSONStringer j = new JSONStringer();
      try
      {
        j.object();
        j.key("userId").value(AppConfig.getAccountId());
        j.endObject();
        // json is assigned only inside the try, so a failed build leaves it null and the next call
        // tries again.
        json = j.toString();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return json;
  }

}
