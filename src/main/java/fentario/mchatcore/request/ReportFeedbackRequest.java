/*
 * Sends free-text feedback from the current account. The body is cached after the first getText
 * call, and the reply is discarded.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONStringer;

public final class ReportFeedbackRequest extends TimedRequest
{
  private String content;
  private String json;

  public ReportFeedbackRequest(ResponseCallback l, String feedbackContent)
  {
    super(l, 8);
    content = feedbackContent;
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
    return "feedback/reportFeedback?sig=" + HttpManager.signUrl(getText());
  }
  
  @Override
  public final String getText()
  {
    if (json == null)
    {
      JSONStringer j = new JSONStringer();

      // Exceptions are swallowed, and json is still set from the stringer afterwards, so later
      // calls return that same text instead of rebuilding it.
      try
      {
        j.object();
        j.key("userId").value(AppConfig.getAccountId());
        j.key("content").value(content);
        j.endObject();
      }
      catch (Exception e) {
      }

      json = j.toString();
      AppConfig.isTestMode();
    }

    return json;
  }

}
