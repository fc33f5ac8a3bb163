/*
 * Dialog click listener for the SMS code screen that keeps the activity but takes no action on
 * click.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class VerifySmsCodeCancelListener implements DialogInterface.OnClickListener {

    final VerifySmsCodeActivity act;

    VerifySmsCodeCancelListener(VerifySmsCodeActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
