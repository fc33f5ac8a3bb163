/*
 * Dialog button listener holding an AddByPKIDActivity; its onClick body is empty, so a click runs
 * no code of its own.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class AddByPKIDDialogListener implements DialogInterface.OnClickListener {
    
    final AddByPKIDActivity activity;
    
    AddByPKIDDialogListener(AddByPKIDActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
    
}
