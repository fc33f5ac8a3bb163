/*
 * Retry button for RegByPhoneNumActivity: on click it resubmits the phone number captured when the
 * dialog was built, whichever button index is reported.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class RegPhoneNumberRetryListener implements DialogInterface.OnClickListener {
    
    final RegByPhoneNumActivity activity;
    final String phoneNumber;
    
    RegPhoneNumberRetryListener(RegByPhoneNumActivity activity, String phoneNum) {
        super();
        this.activity = activity;
        this.phoneNumber = phoneNum;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.submitPhoneNumber(phoneNumber);
    }

}
