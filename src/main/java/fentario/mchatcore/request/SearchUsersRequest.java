/*
 * Searches users by nickname, age range, gender and game ids, 20 per page, and parses the reply's
 * "people" array into UserInfo objects. The superclass gets 9 for page 0 and 10 for later pages.
 * The body is built once and cached, so the public page field must be set before the first getPath
 * or getText call to take effect.
 */
package fentario.mchatcore.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class SearchUsersRequest extends TimedRequest
{
  private String name;
  public int page;
  private ArrayList gameIds;
  private int gender;
  private String age;
  private String json;

  public SearchUsersRequest(ResponseCallback l, String nickname, ArrayList idList, int sex, String range, int pageNumber)
  {
    super(l, pageNumber == 0 ? 9 : 10);
    gameIds = idList;
    gender = sex;
    age = range;
    page = pageNumber;
    name = nickname;
  }

  @Override
  public final byte getKind()
  {
    return 1;
  }

  @Override
  public final Object parse(byte[] bytes)
  {
    List ul = new ArrayList();
    try
    {
      JSONObject obj = new JSONObject(StringUtil.bytesToString(bytes));

      AppConfig.isTestMode();

      // getJSONArray throws when "people" is missing, and the catch turns that into an empty list.
      // If an entry fails partway, the users parsed before it stay in the returned list.
      JSONArray arr = obj.getJSONArray("people");
      if (arr != null) {
        for (int i = 0; i < arr.length(); i++) {
          UserInfo user = new UserInfo(arr.getJSONObject(i));
          ul.add(user);
        }

      }

    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return ul;
  }

  @Override
  public final String getPath()
  {
    return "search/searchUsers?sig=" + HttpManager.signUrl(getText());
  }

  @Override
  public final String getText()
  {
    if (json == null) {
      JSONStringer j = new JSONStringer();
      try
      {
        j.object();

        j.key("userId").value(AppConfig.getAccountId());
        // The nickname is URL-encoded as UTF-8 inside the JSON, so "a b" is sent as "a+b" and "é"
        // as "%C3%A9".
        j.key("name").value(URLEncoder.encode(name, "utf-8"));
        j.key("age").value(age);
        j.key("gender").value(gender);
        j.key("pn").value(page);
        j.key("sz").value(20L);

        j.key("gameIds").array();

        // Every element of gameIds must be a String. The cast throws ClassCastException otherwise,
        // and neither handler catches it.
        for (Iterator it = gameIds.iterator(); it.hasNext(); )
        {
          String gameId = (String)it.next();
          j.value(gameId);
        }

        j.endArray();
        j.endObject();
        json = j.toString();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

    }
    return json;
  }
}
