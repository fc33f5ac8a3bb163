/*
 * Keeps the latest acceptable device location from one chosen provider. The lazily created
 * singleton picks the best enabled provider, starts from its last known fix, and registers a
 * LocationUpdateListener. That listener replaces lastLocation only when isBetterLocation approves
 * and notifies the tasks in listeners. The listener changes tracker fields only while synchronized
 * on listeners.
 */
package fentario.mchatcore.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;

import fentario.mchatcore.ShellApp;

public final class LocationTracker {

	private static LocationTracker instance = null;

	/**
	 * With no enabled provider, provider and lastLocation stay null and no updates are requested.
	 */
	private LocationTracker() {
		locationManager = (LocationManager) ShellApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		listeners = new ArrayList();
		listener = null;
		provider = getBestProvider(locationManager);
		lastLocation = null;
		// Starts from the provider's last fix and listens for a better one, on the main thread.
		if (provider != null) {
			lastLocation = locationManager.getLastKnownLocation(provider);
			listener = new LocationUpdateListener(this);
			// 300000 ms and 50 m are the minimum time and distance between updates.
			locationManager.requestLocationUpdates(provider, 300000L, 50F, listener, Looper.getMainLooper());
		}
	}

	/**
	 * Asks for coarse accuracy (Criteria.ACCURACY_COARSE is 2) at medium power
	 * (Criteria.POWER_MEDIUM is 2). Only enabled providers count, so null comes back when none is
	 * enabled.
	 */
	static String getBestProvider(LocationManager manager) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(2);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(2);
		return manager.getBestProvider(criteria, true);
	}

	public static LocationTracker getInstance() {
		if(instance == null)
			instance = new LocationTracker();
		return instance;
	}

	public static void warmUp() {
	}

	/**
	 * Any fix beats no fix. A fix more than 120000 ms newer (0x1d4c0) wins, and one more than
	 * 120000 ms older loses. Otherwise a larger accuracy radius is worse, and the new fix wins if
	 * it is more accurate, newer and not less accurate, or newer, at most 200 m worse and from the
	 * same provider.
	 */
	protected static boolean isBetterLocation(Location newLocation, Location oldLocation) {
		boolean result = true;
		if(oldLocation != null) {
			long timeDelta = newLocation.getTime() - oldLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > 0x1d4c0L;
			boolean isSignificantlyOlder = timeDelta < 0xfffffffffffe2b40L;
			boolean isNewer = timeDelta > 0L;
			if(isSignificantlyNewer)
				result = true;
			else
			if(isSignificantlyOlder)
				result = false;
			else {
				// Truncation to int makes radii less than one metre apart equal, e.g. 10.4 against
				// 10.0 gives 0.
				int accuracyDelta = (int)(newLocation.getAccuracy() - oldLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;
				String newProvider = newLocation.getProvider();
				String oldProvider = oldLocation.getProvider();
				boolean isFromSameProvider = newProvider == null ? oldProvider == null : newProvider.equals(oldProvider);
				result = isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
			}
		}
		return result;
	}

	public final Location getLastLocation() {
		return lastLocation;
	}

	LocationManager locationManager;
	/**
	 * Holds the WeakCallbackTask entries to notify, and serves as the lock for the listener's
	 * changes.
	 */
	ArrayList listeners;
	LocationUpdateListener listener;
	String provider;
	Location lastLocation;
}
