/*
 * Opens a single chat with the tapped participant in ChatRoomParticipantActivity, unless the row
 * is the current account.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.BubbleInfo;

final class ParticipantItemClickListener implements AdapterView.OnItemClickListener {
	
	final ChatRoomParticipantActivity		activity;
	
	ParticipantItemClickListener(ChatRoomParticipantActivity activity){
		this.activity		= activity;
	}

	public final void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		if(activity.adapter == null){
			return;
		}
		
		// A missing adapter or a null row item ends the tap without any action.
		BubbleInfo item					= (BubbleInfo)activity.adapter.getItem(position);
		if(item == null){
			return;
		}
		// styleIndex serves as the participant's user id, and extra is the display name passed as
		// the session name.
		final int userId				= item.styleIndex;
		// Tapping one's own row does nothing.
		if(userId != AppConfig.getAccountId()){
			Intent intent				= new Intent(activity, ChatSingleActivity.class);
       		intent.setAction("fentario.mchatcore.ui.openmochat");
       		intent.putExtra("EXT_SESSION_NAME", item.extra);
       		intent.putExtra("EXT_MONET_ID", userId);
       		activity.startActivity(intent);
		}
	}
}
