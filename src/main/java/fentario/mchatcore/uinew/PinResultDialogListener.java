/*
 * Dialog click listener attached to PinResultClickListener's no-network dialog; its onClick takes
 * no action for any button.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class PinResultDialogListener implements android.content.DialogInterface.OnClickListener {

    final PinResultClickListener parent;

    PinResultDialogListener(PinResultClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
