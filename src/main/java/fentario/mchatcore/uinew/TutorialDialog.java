/*
 * Dialog for a tutorial screen that shows a given layout, attaches one shared click listener to
 * every listed button id and ignores the back key.
 */
package fentario.mchatcore.uinew;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import fentario.mchatcore.ResourceIds;

public final class TutorialDialog extends Dialog {

    private int layoutResId;
    private int[] buttonIds;
    private android.view.View.OnClickListener clickListener;

    public TutorialDialog(Context context, int layoutResId, int[] buttonIds, android.view.View.OnClickListener clickListener) {
        // The TutorialDialog style resource is passed as the dialog theme.
        super(context, ResourceIds.TutorialDialog);
        this.layoutResId = layoutResId;
        this.buttonIds = buttonIds;
        this.clickListener = clickListener;
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while the dialog is shown
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the loop, because findViewById searches this layout.
        // An id missing from the layout returns null, and the call on it throws.
        setContentView(layoutResId);

        for (int i = 0; i < buttonIds.length; i++) {
            findViewById(buttonIds[i]).setOnClickListener(clickListener);
        }
    }

}
