/*
 * Click listener for the dialog from ProfileReportCallback's int-result overload; it keeps its
 * owner, but onClick runs no statements.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ProfileReportErrorClickListener implements DialogInterface.OnClickListener {
    
    final ProfileReportCallback owner;
    
    ProfileReportErrorClickListener(ProfileReportCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
