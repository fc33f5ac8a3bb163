/*
 * Reports a tapped ChoiceDialog item as the id at the same index in itemIds, together with the
 * data. It then clears the callback, the ids and the data, so the dialog reports once.
 */
package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

final class ChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final ChoiceDialog owner;

  ChoiceClickListener(ChoiceDialog choiceDialog)
  {
    this.owner = choiceDialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ResultCallback callback;
    if (this.owner.listenerRef == null)
      callback = null;
    else
      callback = (ResultCallback)this.owner.listenerRef.get();
    // A null array, an index past its end or a 0 entry means no report. For example, ids {5,0}
    // report 5 for item 0 and nothing for item 1.
    int itemId = 0;
    if ((this.owner.itemIds != null) && (this.owner.itemIds.length > which))
      itemId = this.owner.itemIds[which];
    if (itemId != 0)
    {
      try
      {
        callback.onResult(itemId, this.owner.data);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    if (this.owner.listenerRef != null)
    {
      this.owner.listenerRef.clear();
      this.owner.listenerRef = null;
    }
    this.owner.itemIds = null;
    this.owner.data = null;
  }
}
