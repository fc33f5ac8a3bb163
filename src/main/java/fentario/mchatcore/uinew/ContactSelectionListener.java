/*
 * When the index widget reports a position change, hands that position to the contact adapter's
 * removeById and then refreshes the next button.
 */
package fentario.mchatcore.uinew;

final class ContactSelectionListener implements fentario.mchatcore.ui.widget.IndexListener {

    final SelectMulityContactActivity activity;

    ContactSelectionListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionChanged(int position) {
        activity.contactAdapter.removeById(position);
        activity.updateNextButton();
    }
}
