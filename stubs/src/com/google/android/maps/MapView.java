// Stand-in for the Google Maps add-on's MapView (com.google.android.maps), which is not served.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A map area without tiles: it only keeps the point at its centre, which its controller moves.
 */
public class MapView extends FrameLayout {
    private GeoPoint center = new GeoPoint(0, 0);
    private final MapController controller = new MapController(this);

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setMapCenter(GeoPoint point) {
        center = point;
    }

    public MapController getController() {
        return controller;
    }
}
