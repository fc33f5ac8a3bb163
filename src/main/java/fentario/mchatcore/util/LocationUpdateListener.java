/*
 * Receives LocationManager callbacks for one LocationTracker and keeps that tracker's fix and
 * provider current. Each change to the tracker runs while synchronized on tracker.listeners.
 */
package fentario.mchatcore.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.image.WeakCallbackTask;

final class LocationUpdateListener implements LocationListener {

	/**
	 * A better fix is stored and passed to each task. With no task waiting, updates are removed
	 * and the provider cleared, so no more fixes arrive this way.
	 */
	@Override
	public final void onLocationChanged(Location location) {
		if(LocationTracker.isBetterLocation(location, tracker.lastLocation)) {
			AppConfig.isTestMode();
			synchronized(tracker.listeners) {
				tracker.lastLocation = location;
				if(tracker.listeners.size() > 0) {
					for(int i = 0; i < tracker.listeners.size(); i++) {
						WeakCallbackTask task = (WeakCallbackTask)tracker.listeners.get(i);
						task.onLocation(location);
					}

				} else
				if(tracker.listener != null) {
					tracker.locationManager.removeUpdates(tracker.listener);
					tracker.listener = null;
					tracker.provider = null;
				} else
				{
					tracker.locationManager.removeUpdates(this);
				}
			}
		}
	}

	@Override
	public final void onProviderDisabled(String s) {
		// Reacts only when the disabled provider is the one in use.
		if(tracker.provider != null && tracker.provider.equals(s))
			synchronized(tracker.listeners) {
				if(tracker.listener != null) {
					tracker.locationManager.removeUpdates(tracker.listener);
					tracker.listener = null;
					String nextProvider = LocationTracker.getBestProvider(tracker.locationManager);
					AppConfig.isTestMode();
					// switch to the best remaining provider while someone is still listening
					if(tracker.listeners.size() > 0 && nextProvider != null) {
						LocationUpdateListener newListener = new LocationUpdateListener(tracker);
						// This overload has no Looper argument, so updates arrive on the Looper of
						// the thread running this callback.
						tracker.locationManager.requestLocationUpdates(nextProvider, 300000L, 50F, newListener);
						tracker.listener = newListener;
						tracker.provider = nextProvider;
					} else
					{
						tracker.provider = null;
					}
				}
			}
	}

	@Override
	public final void onProviderEnabled(String s) {
		// Re-registers the current listener on gps with the same limits, making gps the provider.
		// Nothing happens once updates were removed.
		if(s.equals("gps"))
			synchronized(tracker.listeners) {
				if(tracker.listener != null) {
					tracker.locationManager.removeUpdates(tracker.listener);
					tracker.locationManager.requestLocationUpdates(s, 300000L, 50F, tracker.listener);
					tracker.provider = s;
				}
			}
	}

	@Override
	public final void onStatusChanged(String s, int i, Bundle bundle) {
	}

	final LocationTracker tracker;

	LocationUpdateListener(LocationTracker locationtracker) {
		tracker = locationtracker;
	}
}
