/*
 * Dialog button listener for ProfileAcitivity whose onClick is empty, so choosing this button runs
 * no code of its own.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ProfileCancelClickListener implements DialogInterface.OnClickListener {
    
    final ProfileAcitivity activity;
    
    ProfileCancelClickListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
