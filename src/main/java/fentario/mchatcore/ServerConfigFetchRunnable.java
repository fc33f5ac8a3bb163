/*
 * Fetches the server configuration on whichever thread runs it. It builds a JSON body holding the
 * current configVersion, the app's source tag as "channel" and a language code, then POSTs it to
 * config.configUrl with 10-second timeouts. On a 2xx reply it joins the response lines and saves
 * the raw text in preferences under KEY_SERVER_CONFIGS_JSON. The collected text is always handed
 * to applyServerConfig, and it is empty when the request failed.
 */
package fentario.mchatcore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import fentario.mchatcore.util.StringUtil;

import org.json.JSONStringer;

final class ServerConfigFetchRunnable
  implements Runnable
{
  final ServerConfig config;

  ServerConfigFetchRunnable(ServerConfig paramServerConfig)
  {
    this.config = paramServerConfig;
  }

  @Override
  public final void run()
  {
    InputStream localInputStream = null;
    JSONStringer localJSONStringer = new JSONStringer();
    StringBuffer localStringBuffer = new StringBuffer("");
    HttpURLConnection localHttpURLConnection = null;
    try
    {
      // configVersion is read before the request, so the server learns which version the client
      // already holds.
      JSONStringer localJSONStringer3 = localJSONStringer.object().key("configVersion").value(this.config.configVersion);

      JSONStringer localJSONStringer4 = localJSONStringer3.key("channel");
      ShellApp.getInstance();
      localJSONStringer4.value(ShellApp.getSourceTag());

      String str3 = AppConfig.getPreferLocale().getLanguage();
      // Any non-empty language other than Chinese is sent as "en", and an empty or Chinese
      // language is sent as "zh". A French locale, for example, sends "en".
      if ((str3.length() != 0) && (!str3.equals(Locale.CHINESE.getLanguage())))
        localJSONStringer3.key("lang").value(Locale.ENGLISH.getLanguage());
      else {
        localJSONStringer3.key("lang").value(Locale.CHINESE.getLanguage());
      }
      localJSONStringer3.endObject();
      byte[] arrayOfByte = StringUtil.stringToBytes(localJSONStringer.toString());
      if (AppConfig.isTestMode()) {
        String str1 = "url = " + this.config.configUrl;
      }
      localHttpURLConnection = (HttpURLConnection)new URL(this.config.configUrl).openConnection();
      localHttpURLConnection.setConnectTimeout(10000);
      localHttpURLConnection.setReadTimeout(10000);
      localHttpURLConnection.setRequestMethod("POST");
      localHttpURLConnection.setDoOutput(true);
      // The length is the byte count of the encoded body, which can differ from the string length
      // for non-ASCII text.
      localHttpURLConnection.setRequestProperty("Content-Length", String.valueOf(arrayOfByte.length));
      OutputStream localOutputStream = localHttpURLConnection.getOutputStream();
      localOutputStream.write(arrayOfByte);
      localOutputStream.close();
      int i = localHttpURLConnection.getResponseCode();
      if (AppConfig.isTestMode()) {
        String str2 = "resCode = " + i;
      }
      // Integer division accepts the whole 2xx range: 204 / 100 is 2, while 404 / 100 is 4 and
      // skips reading.
      if (2 == i / 100)
      {
        localInputStream = localHttpURLConnection.getInputStream();
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
        while (true)
        {
          String str4 = localBufferedReader.readLine();
          if (str4 == null) {
            break;
          }
          // readLine strips line terminators, so a multi-line JSON reply is joined into one line.
          // This stays valid JSON because raw newlines can only appear as whitespace between
          // tokens.
          localStringBuffer.append(str4);
        }
        PreferenceUtil.putString(ShellApp.getInstance(), "KEY_SERVER_CONFIGS_JSON", localStringBuffer.toString());
        if (AppConfig.isTestMode())
          PreferenceUtil.getString(ShellApp.getInstance(), "KEY_SERVER_CONFIGS_JSON", "");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      // An empty buffer from a failed request still runs the apply step, so ApiUrls is refreshed
      // and the first-load listener fires with the default values.
      this.config.applyServerConfig(localStringBuffer.toString());
      if (localInputStream != null)
        try {
          localInputStream.close();
        } catch (IOException localIOException) {
        }
      if (localHttpURLConnection != null)
        localHttpURLConnection.disconnect();
    }
  }
}
