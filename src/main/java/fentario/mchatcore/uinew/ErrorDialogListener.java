/*
 * Reacts to a failure result by showing a cancelable dialog whose text is the result object cast
 * to String. Confirming finishes the group activity; cancelling goes to CancelFinishListener.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;

final class ErrorDialogListener
  implements ResultCallback
{
  final ChatGroupActivity activity;
  
  ErrorDialogListener(ChatGroupActivity chatGroupActivity)
  {
    activity = chatGroupActivity;
  }
  
  @Override
  public final void onResult(int paramInt, Object paramObject)
  {
    // The int code is ignored; the object must be a String, and the dialog has no title.
    ShellApp.showCancelableDialog(null, (String)paramObject, new FinishClickListener(this), new CancelFinishListener(this), activity);
  }
}
