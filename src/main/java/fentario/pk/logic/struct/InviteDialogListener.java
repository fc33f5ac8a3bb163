/*
 * Adapter callback that keeps GroupInviteDialog's confirm button in step with the member selection
 * and load results, writing the Boolean tag that the dialog's click handler reads to choose
 * between inviting and refreshing.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.uinew.adapter.MemberSelectionListener;
import fentario.mchatcore.util.TranslationManager;

final class InviteDialogListener implements MemberSelectionListener {
    final GroupInviteDialog owner;

    InviteDialogListener(GroupInviteDialog dialog) {
        this.owner = dialog;
    }

    @Override // fentario.mchatcore.uinew.adapter.MemberSelectionListener
    public void onSelectionChanged() {
        // Disabled with no selection; with a selection the label carries the count, e.g. three
        // picks format 3 into it.
        if (this.owner.inviteAdapter.getSelectedIds().isEmpty()) {
            this.owner.confirmButton.setEnabled(false);
            this.owner.confirmButton.setText(TranslationManager.translate("邀请"));
        } else {
            this.owner.confirmButton.setEnabled(true);
            this.owner.confirmButton.setText(String.format(TranslationManager.translate("邀请(%d)"), Integer.valueOf(this.owner.inviteAdapter.getSelectedIds().size())));
        }
        // Tag true puts the dialog in invite mode.
        this.owner.confirmButton.setTag(true);
    }

    @Override // fentario.mchatcore.uinew.adapter.MemberSelectionListener
    public void onSelectionUpdated(boolean hasItems, boolean hasData) {
        // Reports a finished load with loading false; only hasItems and hasData together keep
        // invite mode, with the same button rules as onSelectionChanged.
        this.owner.updateEmptyState(false, hasItems, hasData);
        if (hasItems && hasData) {
            if (this.owner.inviteAdapter.getSelectedIds().isEmpty()) {
                this.owner.confirmButton.setEnabled(false);
                this.owner.confirmButton.setText(TranslationManager.translate("邀请"));
            } else {
                this.owner.confirmButton.setEnabled(true);
                this.owner.confirmButton.setText(String.format(TranslationManager.translate("邀请(%d)"), Integer.valueOf(this.owner.inviteAdapter.getSelectedIds().size())));
            }
            this.owner.confirmButton.setTag(true);
            return;
        }
        // Nothing to invite: the confirm button turns into a refresh button
        this.owner.confirmButton.setEnabled(true);
        this.owner.confirmButton.setText(TranslationManager.translate("刷新"));
        this.owner.confirmButton.setTag(false);
    }
}
