/*
 * Reports 2458 to the callback when the dialog is cancelled, including an outside touch, the same
 * code the no button sends, so both exits look alike to the callback.
 */
package fentario.pk.ui;

import android.content.DialogInterface;

import fentario.mchatcore.ResultCallback;

final class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        callback.onResult(2458, null);
    }

    final ConfirmDialog dialog;
    final ResultCallback callback;

    CancelListener(ConfirmDialog dialog, ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
}
