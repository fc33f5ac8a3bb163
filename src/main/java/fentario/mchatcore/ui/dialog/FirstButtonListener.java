/*
 * Button handler that reports buttonIds[0] with an array holding the selected index and data from
 * the shared DialogResult, then dismisses the dialog.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

public final class FirstButtonListener
  implements DialogInterface.OnClickListener
{
  final DialogResult result;
  final ResultCallback callback;
  final int[] buttonIds;

  public FirstButtonListener(DialogResult result, ResultCallback callback, int[] buttonIds)
  {
    this.result = result;
    this.callback = callback;
    this.buttonIds = buttonIds;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The values are read at click time, so an item picked earlier through
    // SingleChoiceClickListener is included.
    this.callback.onResult(this.buttonIds[0], new Object[] { Integer.valueOf(this.result.selectedIndex), this.result.data });
    dialog.dismiss();
  }
}
