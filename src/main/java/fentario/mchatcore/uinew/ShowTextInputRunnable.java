/*
 * Runnable posted by ChatInputHideAnimListener that, on a later queue pass, sets the input view's
 * state to EShowTextInput.
 */
package fentario.mchatcore.uinew;

/** Switches the input view to text input mode. */
final class ShowTextInputRunnable implements Runnable {
    final ChatInputHideAnimListener callback;

    ShowTextInputRunnable(ChatInputHideAnimListener chatInputHideAnimListener) {
        this.callback = chatInputHideAnimListener;
    }

    @Override
    public final void run() {
        callback.view.mCurrentState = ChatInputView.State.EShowTextInput;
    }
}
