/*
 * Parses version information from a JSON string. Missing keys default to status 0, the running app
 * version, and empty url and description. If the text is not valid JSON, the exception is printed
 * and every field keeps its Java default: status 0 and null strings.
 */
package fentario.mchatcore.feed;

import java.io.Serializable;

import fentario.mchatcore.ShellApp;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionInfo implements Serializable {
  private String version;
  private String url;
  private String description;
  private int status;

  public VersionInfo(final String jsonStr) {
    try {
      final JSONObject json = new JSONObject(jsonStr);
      status = json.optInt("status", 0);
      version = json.optString("version", ShellApp.appVersion());
      url = json.optString("url", "");
      description = json.optString("description", "");
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public int getStatus() {
    return status;
  }

  public String getVersion() {
    return version;
  }

  public String getUrl() {
    return url;
  }

  public String getDescription() {
    return description;
  }
}
