/*
 * Dialog key listener: Back hides the activity's progress and is consumed, Menu is consumed with
 * no action, and any other key is passed on by returning false.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener implements DialogInterface.OnKeyListener {

    final BaseActivityNew activity;

    MenuKeyListener(BaseActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.hideProgress();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return false;
        }
    }
}
