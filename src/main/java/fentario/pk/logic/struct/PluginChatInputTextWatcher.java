/*
 * Watches the chat text field: it grows to three lines and shows send when non-empty, and switches
 * the callback's notify state with a 15-second timer.
 */
package fentario.pk.logic.struct;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

import fentario.mchatcore.AppConfig;

final class PluginChatInputTextWatcher implements TextWatcher {

	final PluginChatInput chatInput;

	PluginChatInputTextWatcher(PluginChatInput instance) {
		this.chatInput = instance;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// recordCanceled also guards against re-entry: it is set while emoji spans are inserted,
		// since that edit fires this watcher again.
		if (chatInput.recordCanceled)
			return;

		if (s.length() > 0) {
			chatInput.inputText.setMaxLines(3);
			chatInput.setSendButtonVisible(true);
		} else {
			chatInput.inputText.setMaxLines(1);
			chatInput.setSendButtonVisible(false);
		}
		if (chatInput.chatCallback != null) {
			if (s.length() > 0) {
				// When checkTriggerInterval allows it, the timer is replaced, so the hide task
				// runs 15000 ms after the latest such trigger.
				if (chatInput.checkTriggerInterval()) {
					if (chatInput.timer != null)
						chatInput.timer.cancel();
					chatInput.timer = new Timer();
					chatInput.timer.schedule(new ChatInputHideTask(chatInput, (byte) 0), 15000);
					chatInput.chatCallback.setNotify(true);
				}
				chatInput.recordCanceled = true;
				// The cursor position is saved and restored around insertEmojiSpans so it stays
				// where the user typed.
				int startPosition = chatInput.inputText.getSelectionStart();
				AppConfig.insertEmojiSpans(chatInput.getContext(), s, s.toString());
				chatInput.inputText.setSelection(startPosition);
				chatInput.recordCanceled = false;
			} else {
				chatInput.lastTriggerTime = 0;
				if (chatInput.timer != null) {
					chatInput.timer.cancel();
					chatInput.timer = null;
				}
				chatInput.chatCallback.setNotify(false);
				chatInput.recordCanceled = false;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
