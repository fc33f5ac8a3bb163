/*
 * Another ProfileAcitivity dialog listener; its onClick is left empty, so pressing the button does
 * nothing in this class.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ProfileNoopClickListener implements DialogInterface.OnClickListener {
    
    final ProfileAcitivity activity;
    
    ProfileNoopClickListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
