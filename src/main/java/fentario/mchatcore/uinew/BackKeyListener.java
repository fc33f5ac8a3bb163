/*
 * Consumes Back and Menu presses on a dialog by returning true, so neither key reaches the
 * dialog's own handling.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final BaseActivityNew activity;

    BackKeyListener(BaseActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
    }
}
