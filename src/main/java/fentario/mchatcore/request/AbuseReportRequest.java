/*
 * Builds a signed abuse report that names a target user id and a reason id for the current
 * account. getPath signs the JSON from getText, and parse ignores the reply body.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AbuseReportRequest  extends TimedRequest
{
  private static final String TAG = AbuseReportRequest.class.getSimpleName();
  private int    targetId;
  private String reasonId;
  
  public AbuseReportRequest(ResponseCallback listener, int targetId, String reasonId)
  {
    super(listener, 66);
    this.targetId = targetId;
    this.reasonId = reasonId;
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
    String p = "feedback/abuseReport?sig=" + HttpManager.signUrl(getText());
    AppConfig.isTestMode();
    return p;
  }

  @Override
  public final String getText()
  {
    // The body is rebuilt on every call, so getPath and any later getText call each read the
    // account id again. A null reasonId drops that key, because JSONObject.put removes a key given
    // null.
    String json = null;
    JSONObject j = new JSONObject();
    try
    {
      j.put("userId", AppConfig.getAccountId());
      j.put("targetId", Integer.valueOf(targetId));
      j.put("reasonId", reasonId);
      json = j.toString();
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }
  
}
