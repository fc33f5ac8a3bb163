/*
 * Turns press, slide and release on the voice button into recording actions. Down records the
 * start x and starts recording, or calls release when plugin.flagged is set; a leftward move drags
 * the panel and switches the hint once the slide reaches minPanelHeight pixels; up, cancel and
 * outside finish recording and animate the panel back.
 */
package fentario.pk.logic.struct;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.TranslationManager;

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
				// slideOffset holds the raw x at press; later moves measure the slide from it.
				chatInput.slideOffset = ev.getRawX();
				if (chatInput.plugin.flagged) {
					chatInput.chatCallback.release();
				} else {
					chatInput.startRecording();
					chatInput.showRecordingView();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!chatInput.plugin.flagged) {
					// Only leftward movement is tracked; moving right of the start point leaves
					// the panel where it is.
					if (ev.getRawX() < chatInput.slideOffset) {
						ViewHelper.setTranslationX(chatInput.rootView, ev.getRawX() - chatInput.slideOffset);
						// Example: with minPanelHeight 100 and a press at x 500, a move to x 380
						// slides 120 and shows the red hint, while x 450 slides 50 and keeps the
						// white one.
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
				if (!chatInput.plugin.flagged) {
					// With the same numbers, a release at 380 passes false and one at 450 passes
					// true.
					float deltaX = chatInput.slideOffset - ev.getRawX();
					// finishRecording runs only while recording. Its flag is true when
					// the slide stayed under the threshold. CANCEL and OUTSIDE always pass false.
					if (chatInput.pttManager.isRecording()) {
						chatInput
								.finishRecording(deltaX < chatInput.minPanelHeight);
					}
					ViewPropertyAnimator.animate(chatInput.rootView).translationX(0.0F).alpha(1.0F).setDuration(100L)
							.setListener((Animator.AnimatorListener) null);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				chatInput.finishRecording(false);
				ViewPropertyAnimator.animate(chatInput.rootView).translationX(0.0F).alpha(1.0F).setDuration(100L)
						.setListener((Animator.AnimatorListener) null);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				chatInput.finishRecording(false);
				ViewPropertyAnimator.animate(chatInput.rootView).translationX(0.0F).alpha(1.0F).setDuration(100L)
						.setListener((Animator.AnimatorListener) null);
			}
			// Returning true consumes every event on the voice button; other views return false
			// and keep default handling.
			return true;
		}
		return false;
	}
}
