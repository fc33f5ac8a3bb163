/*
 * Closes the given PhotoViewActivity on any click it receives; neither the dialog nor the button
 * index is examined.
 */
package fentario.mchatcore.ui;

import android.content.DialogInterface;

final class FinishOnPositiveListener
  implements DialogInterface.OnClickListener
{
  final PhotoViewActivity activity;

  FinishOnPositiveListener(PhotoViewActivity photoViewActivity)
  {
    this.activity = photoViewActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
