/*
 * Keeps the join button of the PIN search screen enabled only while the input holds at least one
 * character. Only the after-change callback does any work.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class PinSearchTextWatcher implements TextWatcher {

    final SearchGroupByPinActivity activity;

    PinSearchTextWatcher(SearchGroupByPinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length is checked untrimmed, so a single space enables the button.
        activity.joinButton.setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
