/*
 * Sends 2458 to the callback, then dismisses; dismiss does not trigger the cancel listener, so the
 * callback hears only one result.
 */
package fentario.pk.ui;

import android.view.View;

import fentario.mchatcore.ResultCallback;

final class ConfirmNoListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        callback.onResult(2458, null);
        this.dialog.dismiss();
    }

    final ConfirmDialog dialog;
    final ResultCallback callback;

    ConfirmNoListener(ConfirmDialog dialog, ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }
}
