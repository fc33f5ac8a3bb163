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
    // Acts only when access$2400 returns true. It then recenters the map and submits the map
    // center with code 3305.
    if (LocationActivity.access$2400(this.activity))
    {
      this.activity.onMyLocationReady();
      this.activity.mapController.animateTo(this.activity.myLocationOverlay.getMyLocation());
      new CallbackTask(this.activity, 3305).submit(this.activity.mapView.getMapCenter());
    }
  }
}
