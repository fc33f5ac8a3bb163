package fentario.pk.logic.struct;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.b.a_2;
import com.nineoldandroids.b.b;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.TranslationManager;

/**
 * Push-to-talk on the voice button. Sliding left drags the panel. Releasing after a slide of at
 * least minPanelHeight px cancels the recording.
 */
final class PluginChatInputTouchListener implements View.OnTouchListener {

	final PluginChatInput chatInput;

	PluginChatInputTouchListener(PluginChatInput instance) {
		this.chatInput = instance;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		int viewId = view.getId();
		if (viewId == ViewIds.pk_plugin_chat_input_bt_voice) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The press x-position is the origin for measuring the slide.
				chatInput.slideOffset = ev.getRawX();
				// A blocked user gets a hint and no recording starts.
				if (chatInput.plugin.blocked) {
					chatInput.chatCallback.showBlockedHint();
				} else {
					PluginChatInput.startVoiceRecord(chatInput);
					PluginChatInput.showRecordPanel(chatInput);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!chatInput.plugin.blocked) {
					// Only leftward movement is tracked.
					if (ev.getRawX() < chatInput.slideOffset) {
						a_2.b(chatInput.rootView, ev.getRawX() - chatInput.slideOffset);
						// Example: with a threshold of 120 px, a 150 px slide shows the cancel
						// hint and a 90 px slide shows the normal hint.
						if (chatInput.slideOffset - ev.getRawX() >= chatInput.minPanelHeight) {
							chatInput.recordStopHint.setText(TranslationManager.translate("松开取消"));
							chatInput.recordStopHint.setTextColor(chatInput.getContext().getResources()
									.getColor(ColorIds.red));
						} else {
							chatInput.recordStopHint.setText(TranslationManager.translate("左滑取消发送"));
							chatInput.recordStopHint.setTextColor(chatInput.getContext().getResources()
									.getColor(ColorIds.White));
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!chatInput.plugin.blocked) {
					float deltaX = chatInput.slideOffset - ev.getRawX();
					// finishRecording runs only if release() returns true. Its flag is true when
					// the slide stayed under the threshold. CANCEL and OUTSIDE always pass false.
					if (chatInput.pttManager.release()) {
						PluginChatInput
								.finishRecording(chatInput, deltaX < chatInput.minPanelHeight);
					}
					b.a(chatInput.rootView).a(0.0F).b(1.0F).a(100L)
							.a((Animator.AnimatorListener) null);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				PluginChatInput.finishRecording(chatInput, false);
				b.a(chatInput.rootView).a(0.0F).b(1.0F).a(100L)
						.a((Animator.AnimatorListener) null);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				PluginChatInput.finishRecording(chatInput, false);
				b.a(chatInput.rootView).a(0.0F).b(1.0F).a(100L)
						.a((Animator.AnimatorListener) null);
			}
			// Returns true for the voice button so the rest of the gesture keeps coming here.
			// Touches on other views are not consumed.
			return true;
		}
		return false;
	}
}
