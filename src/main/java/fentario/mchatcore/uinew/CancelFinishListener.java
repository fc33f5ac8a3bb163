/*
 * Cancel listener that finishes the activity held by its ErrorDialogListener, so cancelling the
 * error dialog closes the screen behind it.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

/** Finish activity on cancel. */
final class CancelFinishListener implements DialogInterface.OnCancelListener {
    final ErrorDialogListener owner;

    CancelFinishListener(ErrorDialogListener errorDialog) {
        this.owner = errorDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.activity.finish();
    }
}
