/*
 * Dialog button listener holding a GroupRequestActivity; its onClick body is empty, so the click
 * triggers no code of its own here.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class GroupRequestAltDialogListener implements DialogInterface.OnClickListener {
    
    final GroupRequestActivity activity;
    
    GroupRequestAltDialogListener(GroupRequestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }

}
