/*
 * Dialog button listener for RegByPhoneNumActivity whose onClick is empty, so this choice runs no
 * code of its own.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class RegPhoneNumberDismissListener implements DialogInterface.OnClickListener {
    
    final RegByPhoneNumActivity activity;
    
    RegPhoneNumberDismissListener(RegByPhoneNumActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

}
