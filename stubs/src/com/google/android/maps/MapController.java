// Stand-in for the Google Maps add-on's MapController (com.google.android.maps), which is not served.
package com.google.android.maps;

/**
 * Moves its map's centre.
 */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        if (point != null) {
            mapView.setMapCenter(point);
        }
    }
}
