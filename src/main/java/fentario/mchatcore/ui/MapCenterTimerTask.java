/*
 * Timer job that passes the map view's current center to its center listener. It skips the report
 * when no listener is set.
 */
package fentario.mchatcore.ui;

import java.util.TimerTask;

final class MapCenterTimerTask extends TimerTask
{
  final MyMapView mapView;

  MapCenterTimerTask(MyMapView myMapView)
  {
    this.mapView = myMapView;
  }

  @Override
  public final void run()
  {
    if (this.mapView.mapCenterListener != null)
      this.mapView.mapCenterListener.onCenterChanged(this.mapView.getMapCenter());
  }
}
