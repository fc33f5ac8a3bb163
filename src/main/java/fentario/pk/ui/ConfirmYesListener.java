/*
 * Sends 2457 to the callback, then dismisses; dismissing is not cancelling, so CancelListener does
 * not also fire and the callback gets one result.
 */
package fentario.pk.ui;

import android.view.View;

import fentario.mchatcore.ResultCallback;

final class ConfirmYesListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        callback.onResult(2457, null);
        this.dialog.dismiss();
    }

    final ConfirmDialog dialog;
    final ResultCallback callback;

    ConfirmYesListener(ConfirmDialog dialog, ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
}
