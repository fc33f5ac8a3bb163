/*
 * Shows a list dialog and maps each tap to a caller-given id through ChoiceClickListener, which
 * calls the weakly held callback with the stored data.
 */
package fentario.mchatcore.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.util.StringUtil;

public final class ChoiceDialog
{
  int[] itemIds = null;
  Object data = null;
  private DialogInterface.OnClickListener itemListener = new ChoiceClickListener(this);
  WeakReference listenerRef;

  public ChoiceDialog(ResultCallback callback, Object data)
  {
    this.listenerRef = new WeakReference(callback);
    this.data = data;
  }

  public final void show(Context context, String title, String[] items, int[] itemIds)
  {
    showDialog(context, title, items, itemIds);
  }

  public final void showDialog(Context context, String title, String[] items, int[] itemIds)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (!StringUtil.isEmpty(title))
      builder.setTitle(title);
    // Stored for the click listener. Entries match items by index, and the array may be shorter
    // than items.
    this.itemIds = itemIds;
    builder.setItems(items, this.itemListener);
    // A back press or an outside touch dismisses the dialog without calling the item listener, so
    // no result and no clearing happen then.
    builder.setCancelable(true);
    AlertDialog alertDialog = builder.create();
    alertDialog.setCanceledOnTouchOutside(true);
    alertDialog.show();
  }
}
