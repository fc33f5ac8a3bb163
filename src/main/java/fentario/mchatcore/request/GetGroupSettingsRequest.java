/*
 * A timed request, created with code 72, whose body holds the account id and the group chat ids.
 * getPath appends, as sig, HttpManager.signUrl of that same body text. parse turns the reply into
 * a table of group ids to push permissions.
 */
package fentario.mchatcore.request;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询群组的设置
 */
public final class GetGroupSettingsRequest extends TimedRequest {
  public GetGroupSettingsRequest(final ResponseCallback callback, final List groupChatIds) {
    super(callback, 72);
    // The list is kept by reference, so changes made after construction appear in getText.
    groupChatIds_ = groupChatIds;
  }

  @Override
  public byte getKind() {
    return 1;
  }

  /**
   * 返回群组 id 到是否允许推送消息的映射
   */
  @Override
  public Object parse(final byte[] bodyData) {
    // Ids stay strings as in the JSON, and only a value of 1 maps to true: {"12":1,"15":0} gives
    // 12=true, 15=false. A missing allowGroupChatPushMsg object yields an empty table, and invalid
    // JSON yields null.
    Hashtable results = null;
    try {
      JSONObject root = new JSONObject(StringUtil.bytesToString(bodyData));
      AppConfig.isTestMode();

      String key;
      results = new Hashtable();
      JSONObject allow = root.optJSONObject("allowGroupChatPushMsg");
      if (allow != null) {
        for (Iterator ite = allow.keys(); ite.hasNext(); ) {
          key = (String) ite.next();
          results.put(key, allow.optInt(key) == 1);
        }
      }

    }
    catch (JSONException e1) {
      e1.printStackTrace();
      e1.toString();
      AppConfig.isTestMode();
      results = null;
    }
    return results;
  }

  @Override
  public String getPath() {
    // The signature is computed from getText(), so any change to the body fields also changes sig.
    String path = "groupChat/getSettings?sig=" + HttpManager.signUrl(getText());
    AppConfig.isTestMode();
    return path;
  }

  /**
   * 协议的构包
   */
  @Override
  public String getText() {
    JSONObject root;
    String text = null;
    try {
      root = new JSONObject();
      root.put("userId", AppConfig.getAccountId());
      JSONArray chatIds = new JSONArray();
      // Ids are placed in the array as they are in the list, and a JSON failure makes getText
      // return null.
      for (int i = 0; i < groupChatIds_.size(); i++) {
        chatIds.put(groupChatIds_.get(i));
      }
      root.put("groupChatIds", chatIds);
      AppConfig.isTestMode();

      text = root.toString();
    }
    catch (JSONException e1) {
      e1.printStackTrace();
      e1.toString();
      AppConfig.isTestMode();
      text = null;
    }
    return text;
  }

  private List groupChatIds_;
}
