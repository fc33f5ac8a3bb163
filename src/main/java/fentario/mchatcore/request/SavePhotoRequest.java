/*
 * Uploads raw photo bytes rather than JSON: getText returns null, and getBytes hands back the
 * array given to the constructor. While parsing, the reply's "url" is stored in the public url
 * field.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONObject;

public final class SavePhotoRequest extends TimedRequest
{
  private final byte[] data;
  public String photoPath;
  public String url;
  
  public SavePhotoRequest(ResponseCallback l, String photoFile, byte[] photoData)
  {
    super(l, 93);
    data = photoData;
    photoPath = photoFile;
  }
  
  @Override
  public final byte getKind()
  {
    return 3;
  }
  
  @Override
  public final Object parse(byte[] bytes)
  {
    Object o = null;
    // A null or empty reply, or one that fails to parse, returns null and leaves url unchanged. A
    // reply without "url" sets url to an empty string, as optString does.
    if ((bytes != null) && (bytes.length > 0))
    {
      try
      {
        JSONObject jobj = new JSONObject(StringUtil.bytesToString(bytes));
        o = jobj;
        url = jobj.optString("url");
      }
      catch (Exception e) {
      }
    }
    return o;
  }
  
  @Override
  public final String getPath()
  {
    // The user id goes in the query string. The signature is computed over the base URL plus that
    // same path and query, not over the body.
    return "photo/savePhoto?userId=" + AppConfig.getAccountId() + "&sig="
        + HttpManager.signUrl(ServerConfig.ApiUrls.baseUrl + "photo/savePhoto?userId=" + AppConfig.getAccountId());
  }

  @Override
  public final String getText()
  {
    return null;
  }

  @Override
  public final byte[] getBytes()
  {
    return data;
  }
}
