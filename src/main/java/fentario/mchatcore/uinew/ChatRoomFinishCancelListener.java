/*
 * Closes ChatRoomActivity whenever its attached dialog is cancelled, so leaving that dialog also
 * leaves the room.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ChatRoomFinishCancelListener implements android.content.DialogInterface.OnCancelListener {

	final ChatRoomActivity	activity;
	
	ChatRoomFinishCancelListener(ChatRoomActivity activity){
		this.activity				= activity;
	}
	
	public final void onCancel(DialogInterface dialog) {
        activity.finish();
	}

}
