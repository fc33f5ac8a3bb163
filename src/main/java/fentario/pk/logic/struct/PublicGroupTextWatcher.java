/*
 * Enables PublicGroupSearchPanel's search button only while the keyword field holds at least one
 * character; beforeTextChanged and onTextChanged do nothing.
 */
package fentario.pk.logic.struct;

import android.text.Editable;
import android.text.TextWatcher;

final class PublicGroupTextWatcher implements TextWatcher {
    final PublicGroupSearchPanel owner;

    PublicGroupTextWatcher(PublicGroupSearchPanel panel) {
        owner = panel;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked after every edit, so emptying the field disables searching again.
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
