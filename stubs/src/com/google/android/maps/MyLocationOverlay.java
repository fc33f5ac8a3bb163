// Stand-in for the Google Maps add-on's MyLocationOverlay (com.google.android.maps), which is not
// served.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device's location from the GPS and network providers; runs the queued runnables on
 * the first fix.
 */
public class MyLocationOverlay implements LocationListener {
    private final LocationManager locationManager;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean enableMyLocation() {
        boolean enabled = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, this);
                enabled = true;
                if (lastFix == null && locationManager.getLastKnownLocation(provider) != null) {
                    onLocationChanged(locationManager.getLastKnownLocation(provider));
                }
            }
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public GeoPoint getMyLocation() {
        return lastFix == null ? null
                : new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
    }

    public boolean runOnFirstFix(Runnable runnable) {
        if (lastFix != null) {
            runnable.run();
            return true;
        }
        firstFixRunnables.add(runnable);
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean first = lastFix == null;
        lastFix = location;
        if (first) {
            for (Runnable runnable : new ArrayList<Runnable>(firstFixRunnables)) {
                runnable.run();
            }
            firstFixRunnables.clear();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
