/*
 * Watches the phone-number field of AddPhoneFriendsByPhoneNumberActivity and keeps the activity's
 * add button enabled only while the field holds at least one character.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class AddPhoneFriendsTextWatcher implements TextWatcher {
    
    final AddPhoneFriendsByPhoneNumberActivity activity;
    
    AddPhoneFriendsTextWatcher(AddPhoneFriendsByPhoneNumberActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // There is no trimming, so a field holding only spaces still counts as non-empty and
        // enables the button.
        if (s.toString().length() > 0) {
            activity.addButton.setEnabled(true);
        }
        else {
            activity.addButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
