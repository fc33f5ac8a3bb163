/*
 * Dialog key listener for the welcome screen. Back dismisses the progress through the activity and
 * is reported as handled, menu is swallowed, and every other key is passed on.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class WelcomeKeyListener implements DialogInterface.OnKeyListener {

    final WelcomeActivity activity;

    WelcomeKeyListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            // Key-down and key-up events both reach this listener, so one back press can call
            // dismissProgress more than once.
            activity.dismissProgress();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            handled = true;
        }
        return handled;
    }
}
