/*
 * Dialog click listener that keeps a reference to the PIN search activity and takes no action when
 * any button is clicked.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class PinSearchDialogListener implements android.content.DialogInterface.OnClickListener {

    final SearchGroupByPinActivity activity;

    PinSearchDialogListener(SearchGroupByPinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
