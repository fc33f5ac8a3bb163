/*
 * Caches a participant row's views so getView looks them up only once per inflated row.
 * cachedGender starts at -1, so the first bind of kind 0 or 1 sets the gender icon.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.ImageViewTask;

/**
 * Holds a row's views plus the last bound gender kind. The last bound user id lives in
 * avatarLoader.token.
 */
final class ParticipantViewHolder{
	
	final ParticipantListAdapter adapter;
	
	TextView		mottoView;
	ImageView		genderView;
	ImageView		avatarView;
	TextView		nameView;
	
	int				cachedGender;
	
	ImageViewTask	avatarLoader;
	
	public ParticipantViewHolder(ParticipantListAdapter adapter, View convertView){
		this.adapter		= adapter;
		cachedGender		= -1;
		avatarView			= (ImageView)convertView.findViewById(ViewIds.chatroom_paticipants_item_avatar);
		genderView			= (ImageView)convertView.findViewById(ViewIds.chatroom_paticipants_item_gender);
		nameView			= (TextView)convertView.findViewById(ViewIds.chatroom_paticipants_item_name);
		mottoView			= (TextView)convertView.findViewById(ViewIds.chatroom_paticipants_item_motto);
		// Each holder creates its loader once, so every rebinding of a recycled row reuses the
		// same loader for its avatar.
		avatarLoader		= new ImageViewTask(avatarView);
	}
	
}
