/*
 * Routes clicks from the confirm dialog's two buttons. Each button reports its own result code and
 * the shared payload to the owner's callback, then dismisses the dialog.
 */
package fentario.pk.logic.struct;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialog owner;

    ConfirmClickListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == fentario.mchatcore.ViewIds.pk_dialog_chat_confirm_bt_negative) {
            // A code of 0 means the button reports nothing, yet the dialog still closes.
            if (owner.callback != null && owner.negativeType != 0) {
                owner.callback.onResult(owner.negativeType, owner.payload);
            }
            owner.dismiss();
        } else if (v.getId() == fentario.mchatcore.ViewIds.pk_dialog_chat_confirm_bt_positive) {
            if (owner.callback != null && owner.positiveType != 0) {
                owner.callback.onResult(owner.positiveType, owner.payload);
            }
            owner.dismiss();
        }
    }
}
