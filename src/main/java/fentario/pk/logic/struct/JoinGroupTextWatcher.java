/*
 * Keeps JoinGroupPanel's search button enabled only while the group number field holds at least
 * one character; the other two callbacks do nothing.
 */
package fentario.pk.logic.struct;

import android.text.Editable;
import android.text.TextWatcher;

final class JoinGroupTextWatcher implements TextWatcher {
    final JoinGroupPanel owner;

    JoinGroupTextWatcher(JoinGroupPanel panel) {
        owner = panel;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so clearing the field disables searching again.
        owner.searchButton.setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
