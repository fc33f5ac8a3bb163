/*
 * Handles clicks on the chat input's three buttons: send passes the typed text to chatCallback and
 * then empties the field, voice hands off to AppConfig and hides the send button, and unblock
 * calls markRead.
 */
package fentario.pk.logic.struct;

import android.view.View;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ViewIds;

final class PluginChatInputClickListener implements View.OnClickListener {

	final PluginChatInput chatInput;

	PluginChatInputClickListener(PluginChatInput instance) {
		this.chatInput = instance;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ViewIds.pk_plugin_chat_input_bt_send) {
			if (chatInput.chatCallback != null)
				chatInput.chatCallback.sendText(chatInput.inputText.getText().toString());
			chatInput.inputText.setText("");
		} else if (viewId == ViewIds.pk_plugin_chat_input_bt_voice) {
			AppConfig.onVoiceButtonClick();
			chatInput.setSendButtonVisible(false);
		} else if (viewId == ViewIds.pk_plugin_chat_input_bt_unblock) {
			chatInput.chatCallback.markRead();
		}
	}
}
