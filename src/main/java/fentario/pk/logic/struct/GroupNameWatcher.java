/*
 * Keeps the panel's groupName equal to the trimmed field text on every edit. The next button is
 * enabled only when that text is non-empty, so a name of only spaces disables it.
 */
package fentario.pk.logic.struct;

import android.text.Editable;
import android.text.TextWatcher;

final class GroupNameWatcher implements TextWatcher {
    final CreateGroupPanel owner;

    GroupNameWatcher(CreateGroupPanel owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.groupName = s.toString().trim();
        if (owner.groupName.length() > 0) {
            owner.nextButton.setEnabled(true);
        } else {
            owner.nextButton.setEnabled(false);
        }
    }
}
