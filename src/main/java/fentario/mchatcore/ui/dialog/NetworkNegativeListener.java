/*
 * Calls StringUtil.closeApp with the dialog's context when the negative button (-2) is pressed;
 * other indexes are ignored.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.util.StringUtil;

final class NetworkNegativeListener
implements DialogInterface.OnClickListener
{
  final NetworkErrorDialog owner;

  NetworkNegativeListener(NetworkErrorDialog networkErrorDialog)
  {
    this.owner = networkErrorDialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == -2)
      StringUtil.closeApp(this.owner.context);
  }
}
