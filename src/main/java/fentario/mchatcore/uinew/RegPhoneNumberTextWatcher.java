/*
 * After each edit of the phone field, enables the next button when text is present, sets the title
 * to the country code plus the number, and caps the input length for the selected country. Empty
 * input disables the next button and restores a translated title. The action bar is refreshed in
 * both cases.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import fentario.mchatcore.util.TranslationManager;

final class RegPhoneNumberTextWatcher implements TextWatcher {
    
    final RegByPhoneNumActivity activity;
    
    RegPhoneNumberTextWatcher(RegByPhoneNumActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.length() > 0) {
            activity.nextButton.setEnabled(true);
            // The tag on countryCodeText holds an index into the parallel countryCodes and
            // numberLengths arrays. Example: code 86, length 11 and text '0139' give the title
            // '+86 0139' and an input cap of 12.
            int codeIdx = (Integer) activity.countryCodeText.getTag();
            int code = activity.countryCodes[codeIdx];
            activity.titleText = "+" + String.valueOf(code) + " " + text;
            // a leading zero allows one extra digit
            if (text.startsWith("0")) {
                InputFilter filters[] = { new InputFilter.LengthFilter(
                        activity.numberLengths[codeIdx] + 1) };
                activity.phoneInput.setFilters(filters);
            }
            else {
                InputFilter filters[] = { new InputFilter.LengthFilter(
                        activity.numberLengths[codeIdx]) };
                activity.phoneInput.setFilters(filters);
            }
        }
        else {
            activity.nextButton.setEnabled(false);
            activity.titleText = TranslationManager.translate("手机号码");
        }
        activity.refreshActionBar();          
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
