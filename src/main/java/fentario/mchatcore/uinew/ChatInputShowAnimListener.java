/*
 * Listener for the animation that enters voice input. When it ends, it shows the voice and talk
 * controls and the talk hint and lowers the keyboard. It then checks the talk button and smiley
 * widths. Unlike the hide listener, it does not change mCurrentState.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.view.animation.Animation;

final class ChatInputShowAnimListener implements Animation.AnimationListener {

    final ChatInputView view;
    ChatInputShowAnimListener(ChatInputView chatInputView) {
        this.view = chatInputView;
    }

    /** Called when an animation transition completes. */
    @Override
    public void onAnimationEnd(Animation animation) {
        view.smileyButton.setClickable(true);
        view.voiceButton.setVisibility(View.VISIBLE);
        view.talkButton.setVisibility(View.VISIBLE);
        view.talkHint.setVisibility(View.VISIBLE);
        // The arguments are (false, false), the opposite of the hide listener's (true, true).
        view.setKeyboardState(false, false);
        view.checkTalkButtonCharWidth();
        view.checkSmileyCharWidth();
    }

    /** Unused. */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /** Unused. */
    @Override
    public void onAnimationStart(Animation animation) {
    }

}
