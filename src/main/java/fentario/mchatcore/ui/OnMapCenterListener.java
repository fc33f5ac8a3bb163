package fentario.mchatcore.ui;

import com.google.android.maps.GeoPoint;

/**
 * Receives a map center point, as MapCenterTimerTask supplies it.
 */
public abstract interface OnMapCenterListener
{
  public abstract void onCenterChanged(GeoPoint center);
}
