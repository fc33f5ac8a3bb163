/*
 * Maps quality keys to URLs. "full" and "360" have their own accessors, and putUrl takes any key.
 * Unset keys return null.
 */
package fentario.mchatcore.feed;

import java.io.Serializable;
import java.util.HashMap;

public final class QualityUrls implements Serializable {
  HashMap urlMap = new HashMap();

  public String getFullUrl() {
    return (String) urlMap.get("full");
  }

  public void setFullUrl(String fullUrl) {
    urlMap.put("full", fullUrl);
  }

  public String get360Url() {
    return (String) urlMap.get("360");
  }

  public void set360Url(String url360) {
    urlMap.put("360", url360);
  }

  public void putUrl(String urlKey, String url) {
    urlMap.put(urlKey, url);
  }
}
