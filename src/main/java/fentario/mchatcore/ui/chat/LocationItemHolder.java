/*
 * Holds the map image view and address text that bindAudioContent fills for location messages.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class LocationItemHolder
{
	final ChatRoomMessageView owner;

	ImageView iconView;
	
	TextView addressView;

	public LocationItemHolder(ChatRoomMessageView owner)
	{
		this.owner = owner;
	}

}
