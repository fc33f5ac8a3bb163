// Stand-in for the Google Maps add-on's MapActivity (com.google.android.maps), which is not served.
package com.google.android.maps;

import android.app.Activity;

/**
 * The activity a MapView lives in.
 */
public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
