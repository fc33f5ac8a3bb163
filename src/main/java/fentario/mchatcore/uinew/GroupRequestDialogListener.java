/*
 * Another dialog button listener bound to GroupRequestActivity; onClick contains no statements, so
 * selecting that button runs nothing here.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class GroupRequestDialogListener implements DialogInterface.OnClickListener {
    
    final GroupRequestActivity activity;
    
    GroupRequestDialogListener(GroupRequestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
