/*
 * Sends whether push messages are allowed for one group chat, as 1 or 0, for the current account;
 * the reply is not read.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupChatSettingsRequest extends TimedRequest
{
  private String groupChatId;
  private boolean allowPushMsg;

  public GroupChatSettingsRequest(ResponseCallback l, String groupChatId, boolean allowMsgPushed)
  {
    super(l, 71);
    this.groupChatId = groupChatId;
    allowPushMsg = allowMsgPushed;
  }

  @Override
  public final byte getKind()
  {
    return 1;
  }

  @Override
  public final Object parse(byte[] bytes)
  {
    AppConfig.isTestMode();
    return new Object();
  }

  @Override
  public final String getPath()
  {
    String path = "groupChat/settings?sig=" + HttpManager.signUrl(getText());
    AppConfig.isTestMode();
    return path;
  }

  @Override
  public final String getText()
  {
    // Nothing is cached: the JSON is rebuilt on each call, so getPath and a later getText build it
    // twice from the same fields. A null groupChatId is dropped because JSONObject.put removes a
    // key given null, and a JSONException makes the method return null.
    String json = null;
    JSONObject o = new JSONObject();
    try
    {
      o.put("userId", AppConfig.getAccountId());
      o.put("groupChatId", groupChatId);
      o.put("allowPushMsg", allowPushMsg ? 1 : 0);
      AppConfig.isTestMode();
      json = o.toString();
    }
    catch (JSONException e) {
      e.printStackTrace();
      e.toString();
      AppConfig.isTestMode();
    }
    return json;
  }
}
