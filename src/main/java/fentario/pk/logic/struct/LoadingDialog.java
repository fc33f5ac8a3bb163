/*
 * Shows a processing overlay with a message and a progress spinner. A null or empty message falls
 * back to the translated default processing text. DialogPanel.dismiss hides the overlay, and
 * onRelease first hides the spinner.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.TranslationManager;

public final class LoadingDialog extends DialogPanel {
    public LoadingDialog(ViewGroup container, ResultCallback callback) {
        super(container, callback);
    }

    @Override
    protected void onCreateContent() {
        inflateContent(LayoutRes.pk_dialog_chat_loading_dialog);
    }

    public void showLoading(String message) {
        // The container is shown first; the text and spinner are then updated in the same call.
        super.show();

        String text = (message == null || message.length() == 0) ? TranslationManager.translate("正在处理...") : message;
        ((TextView) findView(ViewIds.pk_dialog_chat_loading_text)).setText(text);
        findView(ViewIds.pk_dialog_chat_loading_progress).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRelease() {
        View progressbar = findView(ViewIds.pk_dialog_chat_loading_progress);
        // findView returns null on a second dismiss, when the container has already been released.
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
        }
    }
}
