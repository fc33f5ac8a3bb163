/*
 * Background thread that turns the location in a GeoLocationInfo into an address through the
 * Google geocoding web API, then posts the same object back to the activity with code 3304. The
 * address is the first result's formatted_address, or null when the reply has no results or its
 * status is not 200. A non-200 status also shows a toast. The address field is written on this
 * thread before the post.
 */
package fentario.mchatcore.ui;

import java.util.Locale;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.TranslationManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class ReverseGeocodeThread extends Thread
{
  final LocationActivity activity;

  final GeoLocationInfo result;

  ReverseGeocodeThread(LocationActivity locationActivity, GeoLocationInfo geoLocationInfo)
  {
    this.activity = locationActivity;
    this.result = geoLocationInfo;
  }

  @Override
  public final void run()
  {
    HttpClient httpClient = null;
    try {
        // Locale.US keeps a dot as the decimal separator. The coordinates are narrowed to float,
        // which holds about seven significant digits, before %f prints six decimals.
        String url = String.format(Locale.US, "http://maps.google.com/maps/api/geocode/json?latlng=%f,%f&sensor=true", new Object[]{Float.valueOf((float) this.result.location.getLatitude()), Float.valueOf((float) this.result.location.getLongitude())});
        HttpGet request = new HttpGet(url);
        httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);
        if (response.getStatusLine().getStatusCode() == 200) {
            JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
            JSONArray results = json.optJSONArray("results");
            if ((results != null) && (results.length() > 0)) {
                // optString with a null default leaves address null when the first result has no
                // formatted_address.
                this.result.address = results.getJSONObject(0).optString("formatted_address", null);
            } else {
                this.result.address = null;
            }
            new CallbackTask(this.activity, 3304).post(this.result);
        } else {
            ShellApp.showLongToast(TranslationManager.translate("无法获取位置信息"));
            this.result.address = null;
            new CallbackTask(this.activity, 3304).post(this.result);
        }
    } catch (Exception exception) {
        // Network or JSON failures are only printed. On this path no callback is posted, so the
        // activity hears nothing.
        exception.printStackTrace();
    } finally {
        // Shutting down the connection manager frees the client's connections whether or not the
        // request succeeded.
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }
  }
}
