/*
 * Submits the typed SMS code as soon as the field holds exactly four characters; the other text
 * callbacks take no action.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class SmsCodeTextWatcher implements TextWatcher {

    final VerifySmsCodeActivity act;

    SmsCodeTextWatcher(VerifySmsCodeActivity act) {
        this.act = act;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String string = s.toString();
        // Only a length of exactly 4 triggers a submit, so typing a fifth character and deleting
        // it back to four submits again.
        if (s.length() == 4) {
            act.submitCode(string);
        }
    }
}
