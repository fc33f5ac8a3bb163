/*
 * Click version of the focus listener. Every click runs the same steps: hide the keyboard, focus
 * the search field, switch to single-select display and refresh the views.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.util.StringUtil;

final class SearchFocusClickListener implements View.OnClickListener {

    final SelectMulityContactActivity activity;

    SearchFocusClickListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StringUtil.hideKeyboard(activity);
        activity.searchEdit.requestFocus();
        activity.selectMode = SelectDisplayMode.EShowSingleSelect;
        activity.updateViews();
    }
}
