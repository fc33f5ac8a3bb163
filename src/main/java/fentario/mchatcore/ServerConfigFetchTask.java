/*
 * Performs the same configuration fetch as ServerConfigFetchRunnable, but as a public class that
 * code outside the package can construct. It POSTs configVersion, channel and lang as JSON to
 * config.configUrl, then stores a 2xx reply body under KEY_SERVER_CONFIGS_JSON. In its finally
 * block it always passes the collected text, empty on failure, to applyServerConfig before closing
 * the stream and the connection.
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

public final class ServerConfigFetchTask implements Runnable{
    final ServerConfig config;

    public ServerConfigFetchTask(ServerConfig config){
        this.config = config;
    }

    @Override
    public final void run() {
        InputStream is = null;
        JSONStringer stringer = new JSONStringer();
        StringBuffer result = new StringBuffer("");
        HttpURLConnection conn = null;
        try {
            JSONStringer json = stringer.object().key("configVersion").value(this.config.configVersion);
            // The app's source tag is sent as the "channel" value.
            json.key("channel").value(ShellApp.getInstance().getSourceTag());
            //send lang key/value
            String lang = AppConfig.getPreferLocale().getLanguage();
            // Only an empty or Chinese language yields "zh". Any other language, such as German,
            // is reported as "en".
            if((lang.length() != 0) && (!lang.equals(Locale.CHINESE.getLanguage()))){
                json.key("lang").value(Locale.ENGLISH.getLanguage());
            }else{
                json.key("lang").value(Locale.CHINESE.getLanguage());
            }
            json.endObject();
            // Content-Length below is taken from this byte array, so it matches exactly what gets
            // written.
            byte[] body = StringUtil.stringToBytes(stringer.toString());
            if(AppConfig.isTestMode()){
                String str = "url = " + config.configUrl;
            }
            URL url = new URL(this.config.configUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int resCode = conn.getResponseCode();
            if(AppConfig.isTestMode()){
                String str = "resCode = " + resCode;
            }
            // Accepts 200 to 299. Other codes leave result empty, so stored preferences keep their
            // previous JSON.
            if(2 == (resCode / 100)){
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while((line = reader.readLine()) != null){
                    result.append(line);
                }
                // The raw reply is saved as received, before it is parsed.
                PreferenceUtil.putString(ShellApp.getInstance(),"KEY_SERVER_CONFIGS_JSON", result.toString());
                if(AppConfig.isTestMode()){
                    String str = "from server, server_configs_json = " + PreferenceUtil.getString(ShellApp.getInstance(), "KEY_SERVER_CONFIGS_JSON", "");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs even after an exception. An empty result makes the JSONObject constructor throw
            // inside applyServerConfig, so the current settings are kept but ApiUrls and the
            // listener are still updated.
            this.config.applyServerConfig(result.toString());
            if(is != null){
                try{
                    is.close();
                }catch (IOException e){
                }
            }
            if(conn != null){
                conn.disconnect();
            }
        }
    }
}
