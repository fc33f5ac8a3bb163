/*
 * Ties a search field to the activity. After every edit, contentView is shown only while the text
 * is non-empty, and resetHook is called.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final BaseActivity activity;

    SearchTextWatcher(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Clearing the field to zero characters hides contentView with GONE, so it takes no space.
        activity.contentView.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
        activity.resetHook();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
    }
}
