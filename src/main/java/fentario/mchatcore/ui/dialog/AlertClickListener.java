/*
 * Routes AlertHelper button clicks to the callback by mapping the platform button index to the id
 * stored in the helper, then releases the helper.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

final class AlertClickListener
  implements DialogInterface.OnClickListener
{
  final AlertHelper owner;

  AlertClickListener(AlertHelper alertHelper)
  {
    this.owner = alertHelper;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ResultCallback callback = null;
    if (this.owner.listenerRef != null)
      callback = (ResultCallback)this.owner.listenerRef.get();
    try
    {
      // -1, -2 and -3 are BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL. An id of 0 means
      // that button reports nothing.
      if (which == -1)
      {
        if ((callback != null) && (this.owner.positiveButtonId != 0))
          callback.onResult(this.owner.positiveButtonId, this.owner.data);
      }
      else if (which == -2)
      {
        if ((callback != null) && (this.owner.negativeButtonId != 0))
          callback.onResult(this.owner.negativeButtonId, this.owner.data);
      }
      else if ((which == -3) && (callback != null) && (this.owner.neutralButtonId != 0))
        callback.onResult(this.owner.neutralButtonId, this.owner.data);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Runs after every click. Any later event then finds listenerRef null and reports nothing.
    AlertHelper.release(this.owner);
  }
}
