/*
 * Shows a two-button confirmation inside a caller's container. The title is hidden when empty, the
 * negative button is hidden unless negativeType is nonzero, and the positive button is always
 * shown. Both buttons share one ConfirmClickListener, which reports the clicked button's code and
 * the payload to the callback and then dismisses. onRelease zeroes both codes and the payload, so
 * a dismissed dialog carries no leftover result.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;

public final class ConfirmDialog extends DialogPanel {
    // result codes reported for each button; 0 means no result is reported
    int positiveType = 0;
    int negativeType = 0;
    Object payload = null;

    /**
     * Shared by both buttons; the listener tells them apart by view id.
     */
    private View.OnClickListener buttonClickListener = new ConfirmClickListener(this);

    public ConfirmDialog(ViewGroup container, ResultCallback callback) {
        super(container, callback);
        negativeType = 0;
        // With these defaults the positive button reports 8199 and the negative button stays
        // hidden. negativeType must be set to a nonzero code before showConfirm for the negative
        // button to appear.
        positiveType = 8199;
        payload = null;
    }

    @Override
    protected void onCreateContent() {
        inflateContent(LayoutRes.pk_dialog_chat_confirm_dialog);
    }

    public void showConfirm(String title, String content, String negativeText, String positiveText) {
        if (title != null && title.length() != 0) {
            ((TextView) findView(ViewIds.pk_dialog_chat_confirm_title)).setText(title);
        } else {
            findView(ViewIds.pk_dialog_chat_confirm_title).setVisibility(View.GONE);
        }

        ((TextView) findView(ViewIds.pk_dialog_chat_confirm_text)).setText(content);

        // Checked only at show time, so changing negativeType afterwards neither shows nor hides
        // the button.
        if (negativeType == 0)
            findView(ViewIds.pk_dialog_chat_confirm_bt_negative).setVisibility(View.GONE);
        else {
            TextView bt = ((TextView) findView(ViewIds.pk_dialog_chat_confirm_bt_negative));
            bt.setText(negativeText);
            bt.setOnClickListener(buttonClickListener);
        }

        TextView bt = ((TextView) findView(ViewIds.pk_dialog_chat_confirm_bt_positive));
        bt.setText(positiveText);
        bt.setOnClickListener(buttonClickListener);

        // The container becomes visible only after every view has been filled.
        super.show();
    }

    @Override
    protected void onRelease() {
        negativeType = 0;
        positiveType = 0;
        payload = null;
    }
}
