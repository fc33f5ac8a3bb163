/*
 * Message handler that drives the voice-recording UI of PluginChatInput. 0x2000 is a one-second
 * tick that re-posts itself, 0x2001 ends recording and schedules 0x2002 after 1.5 seconds, and
 * 0x2002 restores the idle controls.
 */
package fentario.pk.logic.struct;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class PluginChatInputHandler extends Handler {

	final PluginChatInput chatInput;

	PluginChatInputHandler(PluginChatInput instance) {
		this.chatInput = instance;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x2000:
			if (chatInput.recordTimer != null) {
				// Elapsed time is in milliseconds, so three ticks add 3000. Removing queued ticks
				// before re-posting keeps a single tick chain even if several were pending.
				chatInput.recordDuration += 1000;
				chatInput.recordTimer.setText(StringUtil.formatDuration(chatInput.recordDuration));
				chatInput.handler.removeMessages(0x2000);
				chatInput.handler.sendEmptyMessageDelayed(0x2000, 1000L);
			}
			break;
		case 0x2001:
			if ((chatInput.inputText == null) || (chatInput.voiceButton == null))
				return;
			// arg1 of 1 marks a canceled recording: the timer is hidden and the stop hint text
			// changes, while a normal finish switches back to the text field.
			boolean canceled = msg.arg1 == 1;
			chatInput.recordingImage.setVisibility(View.INVISIBLE);
			chatInput.handler.removeMessages(0x2000);
			// The voice button stays disabled for 1500 ms, until 0x2002 re-enables it.
			chatInput.handler.sendEmptyMessageDelayed(0x2002, 1500L);
			chatInput.voiceButton.setEnabled(false);
			chatInput.voiceButton.setBackgroundColor(chatInput.getContext().getResources()
					.getColor(ColorIds.pk_bg_color));
			// Slides the root view back from any left swipe offset and restores full opacity.
			ViewPropertyAnimator.animate(chatInput.rootView).translationX(0.0F).alpha(1.0F).setDuration(100L)
					.setListener((Animator.AnimatorListener) null);
			if (!canceled) {
				if (chatInput.recordContainer.getVisibility() != View.INVISIBLE)
					chatInput.recordContainer.setVisibility(View.INVISIBLE);
				if (chatInput.inputText.getVisibility() != View.VISIBLE) {
					chatInput.inputText.setVisibility(View.VISIBLE);
					chatInput.inputText.requestFocus();
				}
			} else {
				chatInput.recordTimer.setVisibility(View.INVISIBLE);
				chatInput.recordStopHint.setText(TranslationManager.translate("已取消"));
			}

			break;
		case 0x2002:
			if ((chatInput.inputText == null) || (chatInput.voiceButton == null))
				return;
			// Returns every field changed by 0x2001 and the touch listener to its idle value:
			// animation, button, screen-on flag, hint text and color, and the visible input field.
			if (chatInput.recordAnimation != null)
				chatInput.recordAnimation.cancel();
			chatInput.voiceButton.setEnabled(true);
			chatInput.voiceButton.setBackgroundColor(chatInput.getContext().getResources()
					.getColor(android.R.color.transparent));
			chatInput.voiceButton.setKeepScreenOn(false);
			chatInput.recordStopHint.setText(TranslationManager.translate("左滑取消发送"));
			chatInput.recordStopHint.setTextColor(chatInput.getContext().getResources()
					.getColor(ColorIds.White));
			if (chatInput.recordContainer.getVisibility() != View.INVISIBLE)
				chatInput.recordContainer.setVisibility(View.INVISIBLE);

			if (chatInput.inputText.getVisibility() != View.VISIBLE) {
				chatInput.inputText.setVisibility(View.VISIBLE);
				chatInput.inputText.requestFocus();
			}
		}
	}
}
