/*
 * Sets the current account's avatar to a given image URL and ignores the reply. The JSON body is
 * cached after its first build and signed into the path.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public class SetAvatarRequest extends TimedRequest
{
  private static final String TAG = SetAvatarRequest.class.getSimpleName();
  private String json = null;
  private String url  = null;

  public SetAvatarRequest(ResponseCallback listener,String url)
  {
    super(listener, 34);
    this.url = url;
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
    String p = "photo/setAvatar?sig=" + HttpManager.signUrl(getText());
    AppConfig.isTestMode();
    return p;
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
        // A null url is written as a JSON null rather than being left out.
        j.key("url").value(url);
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
