/*
 * Turns InputDialog button presses into callback results carrying the field's current text. It
 * then drops the callback and the EditText, so later events report nothing.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

final class InputClickListener
  implements DialogInterface.OnClickListener
{
  final InputDialog owner;

  InputClickListener(InputDialog inputDialog)
  {
    this.owner = inputDialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ResultCallback callback;
    if (this.owner.listenerRef == null)
      callback = null;
    else
      callback = (ResultCallback)this.owner.listenerRef.get();
    try
    {
      // -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE. The text is read before editText is
      // cleared below.
      if (which == -1)
      {
        if ((callback != null) && (this.owner.positiveButtonId != 0))
          callback.onResult(this.owner.positiveButtonId, this.owner.editText.getText().toString());
      }
      else if ((which == -2) && (callback != null) && (this.owner.negativeButtonId != 0))
        callback.onResult(this.owner.negativeButtonId, this.owner.editText.getText().toString());
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Clearing after every click makes the dialog single-use; with listenerRef null, another click
    // cannot reach onResult.
    if (this.owner.listenerRef != null)
    {
      this.owner.listenerRef.clear();
      this.owner.listenerRef = null;
    }
    this.owner.editText = null;
  }
}
