/*
 * Records the tapped item of a single-choice list in the shared DialogResult, where the button
 * listeners read it later.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

public final class SingleChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final DialogResult result;
  final String firstText;
  final String secondText;
  final ResultCallback callback;
  final int[] buttonIds;

  public SingleChoiceClickListener(DialogResult result, String firstText, String secondText, ResultCallback callback, int[] buttonIds)
  {
    this.result = result;
    this.firstText = firstText;
    this.secondText = secondText;
    this.callback = callback;
    this.buttonIds = buttonIds;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Each tap overwrites selectedIndex. For example, taps on item 2 and then item 0 leave 0 for
    // the button press.
    this.result.selectedIndex = which;
    // without buttons, picking an item reports it at once
    if ((this.firstText == null) && (this.secondText == null))
    {
      this.callback.onResult(this.buttonIds[0], new Object[] { Integer.valueOf(this.result.selectedIndex), this.result.data });
      dialog.dismiss();
    }
  }
}
