/*
 * Keeps recordingImage visible only while the listened animation runs: shown at its start, hidden
 * at its end, with repeats changing nothing.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.view.animation.Animation;

final class PluginChatInputFadeListener implements Animation.AnimationListener {

	final PluginChatInput chatInput;

	PluginChatInputFadeListener(PluginChatInput instance) {
		this.chatInput = instance;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		chatInput.recordingImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		chatInput.recordingImage.setVisibility(View.VISIBLE);
	}
}
