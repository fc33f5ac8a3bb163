/*
 * On every change of the search text, stores the trimmed keyword on the activity. It then filters
 * the single-select adapter by that keyword together with the ids already in the search field, and
 * refreshes the views.
 */
package fentario.mchatcore.uinew;

final class ContactSearchTextListener implements fentario.mchatcore.ui.widget.TextChangeListener {

    final SelectMulityContactActivity activity;

    ContactSearchTextListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged(String input) {
        activity.keyword = input.trim();
        activity.singleSelectAdapter.filter(activity.keyword, activity.searchEdit.getMonetIdArray());
        activity.updateViews();
    }
}
