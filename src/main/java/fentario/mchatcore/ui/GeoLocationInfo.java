/*
 * Mutable holder pairing a Location with its address text. ReverseGeocodeThread reads location and
 * writes address before posting the object back.
 */
package fentario.mchatcore.ui;

import android.location.Location;

final class GeoLocationInfo
{
  final LocationActivity activity;

  public Location location = null;
  public String address = null;

  private GeoLocationInfo(LocationActivity locationActivity)
  {
    this.activity = locationActivity;
  }

  GeoLocationInfo(LocationActivity locationActivity, byte unused)
  {
    this(locationActivity);
  }
}
