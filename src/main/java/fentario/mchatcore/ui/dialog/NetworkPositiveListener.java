/*
 * Calls StringUtil.openNetworkSettings with the dialog's context when the positive button (-1) is
 * pressed; other indexes are ignored.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.util.StringUtil;

final class NetworkPositiveListener
  implements DialogInterface.OnClickListener
{
  final NetworkErrorDialog owner;

  NetworkPositiveListener(NetworkErrorDialog networkErrorDialog)
  {
    this.owner = networkErrorDialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == -1)
      StringUtil.openNetworkSettings(this.owner.context);
  }
}
