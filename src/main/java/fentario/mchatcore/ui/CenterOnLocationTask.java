package fentario.mchatcore.ui;

import fentario.mchatcore.image.CallbackTask;

final class CenterOnLocationTask implements Runnable
{
  final LocationActivity activity;

  CenterOnLocationTask(LocationActivity locationActivity)
  {
    this.activity = locationActivity;
  }

  @Override
  public final void run()
  {
    // Acts only while the first fix is awaited. It then recenters the map and submits the map
    // center with code 3305.
    if (this.activity.locating)
    {
      this.activity.onMyLocationReady();
      this.activity.mapController.animateTo(this.activity.myLocationOverlay.getMyLocation());
      new CallbackTask(this.activity, 3305).post(this.activity.mapView.getMapCenter());
    }
  }
}
