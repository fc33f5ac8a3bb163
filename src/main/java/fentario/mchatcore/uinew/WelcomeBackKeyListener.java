/*
 * Dialog key listener for the welcome screen. Back and menu are reported as handled, so back does
 * not close the dialog; other keys return false and go on to the dialog's own handling.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class WelcomeBackKeyListener implements DialogInterface.OnKeyListener {

    final WelcomeActivity activity;

    WelcomeBackKeyListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Swallows the back and menu keys
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
    }
}
