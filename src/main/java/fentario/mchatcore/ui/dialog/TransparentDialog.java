/*
 * A dialog that fills its window with a near-black view (alpha 0xEE) and cannot be dismissed by
 * the back button or outside touches; only code can close it.
 */
package fentario.mchatcore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import fentario.mchatcore.ResourceIds;

public final class TransparentDialog extends Dialog {
    public TransparentDialog(Context context) {
        super(context, ResourceIds.full_transparent_dialog);
        View view = new View(context);
        view.setBackgroundColor(0xEE000000);
        this.setContentView(view, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        // Together with the next line, this leaves dismiss() from code as the only way to close
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
