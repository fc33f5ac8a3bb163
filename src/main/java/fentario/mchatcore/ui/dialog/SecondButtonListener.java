/*
 * Sends the same report as FirstButtonListener but under buttonIds[1], so the array needs at least
 * two ids. It then dismisses the dialog.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

public final class SecondButtonListener
  implements DialogInterface.OnClickListener
{
  final DialogResult result;
  final ResultCallback callback;
  final int[] buttonIds;

  public SecondButtonListener(DialogResult result, ResultCallback callback, int[] buttonIds)
  {
    this.result = result;
    this.callback = callback;
    this.buttonIds = buttonIds;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Carries the selectedIndex last stored in DialogResult, which is 0 if no item was tapped.
    this.callback.onResult(this.buttonIds[1], new Object[] { Integer.valueOf(this.result.selectedIndex), this.result.data });
    dialog.dismiss();
  }
}
