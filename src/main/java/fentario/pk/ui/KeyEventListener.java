/*
 * Gives a key event to a handler first; FloatLinearLayout stops dispatch when this returns true.
 */
package fentario.pk.ui;

import android.view.KeyEvent;

public interface KeyEventListener {
    public boolean handleKeyEvent(KeyEvent event);
}
