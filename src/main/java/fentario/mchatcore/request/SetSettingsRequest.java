package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.ChatFlags;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public final class SetSettingsRequest extends TimedRequest
{
  private String json;
  private ChatFlags settings;

  public SetSettingsRequest(ResponseCallback l, ChatFlags settings)
  {
    super(l, 4);
    this.settings = settings;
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
    return "profile/settings?sig=" + HttpManager.signUrl(getText());
  }

  @Override
  public final String getText()
  {
    // settings must be non-null; a null throws outside the JSONException handler. The values are
    // fixed at the first call.
    if (json == null)
    {
      JSONStringer j = new JSONStringer();

      try
      {
        j.object();
        j.key("userId").value(AppConfig.getAccountId());
        // muted, pinned and hidden are written to hideName, hideEmail and hideLastSeen, matching
        // what GetSettingsRequest reads back. notifyEnabled goes to hideLocation, which
        // GetSettingsRequest does not read. All are sent as long 1 or 0.
        j.key("hideName").value(settings.muted ? 1L : 0L);
        j.key("hideEmail").value(settings.pinned ? 1L : 0L);
        j.key("hideLastSeen").value(settings.hidden ? 1L : 0L);
        j.key("hideLocation").value(settings.notifyEnabled ? 1L : 0L);
        j.endObject();
        json = j.toString();
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return json;
  }

}
