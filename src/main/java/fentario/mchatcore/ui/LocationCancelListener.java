/*
 * When the locating dialog is cancelled, tells the activity that locating was abandoned and still
 * posts the current map center under code 3305, the same code CenterOnLocationTask uses.
 */
package fentario.mchatcore.ui;

import android.content.DialogInterface;

import fentario.mchatcore.image.CallbackTask;

final class LocationCancelListener implements DialogInterface.OnCancelListener
{
  final LocationActivity activity;

  LocationCancelListener(LocationActivity locationActivity)
  {
    this.activity = locationActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.onLocatingCanceled();
    new CallbackTask(this.activity, 3305).post(this.activity.mapView.getMapCenter());
  }
}
