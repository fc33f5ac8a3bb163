/*
 * Dialog button listener that ignores the click; the dialog closes by itself as usual.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final ChatInputView view;
    NoOpDialogClickListener(ChatInputView chatInputView) {
        view = chatInputView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NO-OP
    }
}
