/*
 * Animation listener that clears the ChatInputView's mBusy flag when an animation ends. Start and
 * repeat events are ignored, so the flag stays set while the animation runs.
 */
package fentario.mchatcore.uinew;

import android.view.animation.Animation;

final class AnimationFlagResetListener implements Animation.AnimationListener {

    final ChatInputView view;
    AnimationFlagResetListener(ChatInputView chatInputView) {
        this.view = chatInputView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.mBusy.set(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
