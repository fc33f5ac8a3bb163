/*
 * Fires the selection listener by hand when the requested position equals the current one. The
 * comparison must run before super.setSelection, because afterwards the two positions are always
 * equal.
 */
package fentario.mchatcore.uinew;

import android.widget.Spinner;

// Notifies the listener even when the already selected item is selected again.
final class SingleFireSpinner extends Spinner {
    @Override
    public final void setSelection(int i) {
        // For example, with position 2 selected, setSelection(2) gives doTrigger true and the
        // listener gets position 2.
        boolean doTrigger = i == getSelectedItemPosition();
        super.setSelection(i);
        if (doTrigger) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), i, getSelectedItemId());
        }
    }

    @Override
    public final void setSelection(int i, boolean z) {
        boolean doTrigger = i == getSelectedItemPosition();
        super.setSelection(i, z);
        if (doTrigger) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), i, getSelectedItemId());
        }
    }

    protected SingleFireSpinner() {
        super(null);
    }
}
