/*
 * Reports a list of invited phone numbers for the current account as a JSON array. There is no
 * callback, and the reply is ignored.
 */
package fentario.mchatcore.request;

import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public final class ReportInvitedPhoneNumbersRequest extends TimedRequest
{
  /**
   * Raw list whose elements must all be Strings. The cast in getText throws ClassCastException
   * otherwise, and the JSONException handler does not catch it.
   */
  private List phoneNumbers;
  private String json;

  public ReportInvitedPhoneNumbersRequest(List numbers)
  {
    super(null, 36);
    phoneNumbers = numbers;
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
    return "Sticker/reportInvitedPhoneNumber?sig=" + HttpManager.signUrl(getText());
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
        j.key("phoneNumbers").array();

        // Numbers are written in the list's iteration order, and an empty list gives
        // "phoneNumbers":[].
        for (Iterator it = phoneNumbers.iterator(); it.hasNext(); )
        {
          String phoneNumState = (String)it.next();
          j.value(phoneNumState);
        }

        j.endArray();
        j.endObject();
        json = j.toString();
        AppConfig.isTestMode();
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return json;
  }
}
