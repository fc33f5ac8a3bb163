/*
 * Cancel handler for AlertHelper dialogs. It reports cancelButtonId and the data to the callback
 * only if the callback is still reachable and the id is nonzero, then releases the helper.
 * Callback exceptions are caught and printed, so the release still runs.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

final class AlertCancelListener
  implements DialogInterface.OnCancelListener
{
  final AlertHelper owner;

  AlertCancelListener(AlertHelper alertHelper)
  {
    this.owner = alertHelper;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    ResultCallback callback = null;
    if (this.owner.listenerRef != null)
      callback = (ResultCallback)this.owner.listenerRef.get();
    try
    {
      if ((callback != null) && (this.owner.cancelButtonId != 0))
        callback.onResult(this.owner.cancelButtonId, this.owner.data);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    AlertHelper.release(this.owner);
  }
}
