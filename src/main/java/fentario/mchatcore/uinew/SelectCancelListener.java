/*
 * Finishes the contact selection activity when the dialog it is attached to is cancelled, so
 * dismissing that dialog also leaves the screen.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class SelectCancelListener implements DialogInterface.OnCancelListener {

    final SelectMulityContactActivity activity;

    SelectCancelListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
