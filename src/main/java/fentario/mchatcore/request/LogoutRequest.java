/*
 * Signs and sends a logout request whose body holds only the current account id; the reply is
 * ignored.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONStringer;

public final class LogoutRequest extends TimedRequest
{
  private String json;

  public LogoutRequest(ResponseCallback l)
  {
    super(l, 5);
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
    return "account/logout?sig=" + HttpManager.signUrl(getText());
  }

  @Override
  public final String getText()
  {
    if (json == null)
    {
      JSONStringer j = new JSONStringer();

      // Every exception is swallowed. json then stays null, getText returns null, and the next
      // call tries the build again.
      try
      {
        j.object();

        j.key("userId").value(AppConfig.getAccountId());

        j.endObject();
        json = j.toString();
      }
      catch (Exception e) {
      }
    }
    return json;
  }
}
