/*
 * Dialog click listener tied to ProfileAcitivity; onClick has no body, so this button does no
 * extra work here.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ProfileDismissClickListener implements DialogInterface.OnClickListener {
    
    final ProfileAcitivity activity;
    
    ProfileDismissClickListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
