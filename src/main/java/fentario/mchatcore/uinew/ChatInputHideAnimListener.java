/*
 * Listener for the animation that leaves voice input. When it ends, it restores the text-input
 * widgets, re-enables the talk button and hides the talk layout, then switches the view's state to
 * text input.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.view.animation.Animation;

final class ChatInputHideAnimListener implements Animation.AnimationListener {

    final ChatInputView view;
    ChatInputHideAnimListener(ChatInputView inputView) {
        this.view = inputView;
    }

    /** Restores the text input widgets when the animation ends. */
    @Override
    public void onAnimationEnd(Animation animation) {
        view.talkButton.setEnabled(true);
        view.talkLayout.setVisibility(View.GONE);
        view.smileyButton.setClickable(true);
        view.voiceButton.setVisibility(View.VISIBLE);
        view.inputLayout.setVisibility(View.VISIBLE);
        view.sendButton.setVisibility(View.VISIBLE);
        // setKeyboardState runs before the state change below. Posting ShowTextInputRunnable sets
        // mCurrentState to EShowTextInput only on a later message-queue pass, after this layout
        // change.
        view.setKeyboardState(true, true);
        view.post(new ShowTextInputRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
