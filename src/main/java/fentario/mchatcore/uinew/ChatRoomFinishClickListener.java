/*
 * Closes ChatRoomActivity when any button of the attached dialog is clicked; which button it was
 * is ignored.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ChatRoomFinishClickListener implements android.content.DialogInterface.OnClickListener{

	final ChatRoomActivity	activity;
	
	ChatRoomFinishClickListener(ChatRoomActivity activity){
		this.activity				= activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
	}

}
