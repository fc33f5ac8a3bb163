/*
 * Finishes the contact selection activity when any button of its dialog is clicked, since the
 * which argument is never checked.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class SelectFinishClickListener implements DialogInterface.OnClickListener {

    final SelectMulityContactActivity activity;

    SelectFinishClickListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
