/*
 * When the watched view gains focus, hides the keyboard, moves focus to the search field, switches
 * the activity to single-select display and refreshes. Losing focus does nothing.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.util.StringUtil;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final SelectMulityContactActivity activity;

    SearchFocusChangeListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            StringUtil.hideKeyboard(activity);
            activity.searchEdit.requestFocus();
            // The mode is set before updateViews, so the refresh runs with the new mode.
            activity.selectMode = SelectDisplayMode.EShowSingleSelect;
            activity.updateViews();
        }
    }
}
