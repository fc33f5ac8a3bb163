/*
 * Enables NameGenderActivity's next button only when the typed name has a non-blank character and
 * the gender text equals one of two translated labels.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

import fentario.mchatcore.util.TranslationManager;

final class NameGenderTextWatcher implements TextWatcher {
    
    final NameGenderActivity activity;
    
    NameGenderTextWatcher(NameGenderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes a name of only spaces count as empty, so the button stays disabled for
        // it. The gender condition is read from genderText's current text on each edit.
        if ((s.toString().trim().length() > 0)
            && (activity.genderText.getText().equals(TranslationManager.translate("男生"))
                || activity.genderText.getText().equals(TranslationManager.translate("女生")))) {
            activity.nextButton.setEnabled(true);
        }
        else {
            activity.nextButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
