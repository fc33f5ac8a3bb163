/*
 * Click listener for the dialog from ProfileReportCallback's object-result overload; its onClick
 * body is empty.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ProfileReportOkClickListener implements DialogInterface.OnClickListener {
    
    final ProfileReportCallback owner;
    
    ProfileReportOkClickListener(ProfileReportCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
