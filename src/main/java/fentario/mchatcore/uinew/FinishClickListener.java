/*
 * Dialog button handler that finishes the ChatGroupActivity reached through its
 * ErrorDialogListener.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final ErrorDialogListener listener;
  
  FinishClickListener(ErrorDialogListener errorDialogListener)
  {
    listener = errorDialogListener;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    listener.activity.finish();
  }
}
