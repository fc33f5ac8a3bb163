/*
 * Holds the ImageView that bindVideoContent fills in ChatRoomMessageView.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class StickerItemHolder
{
	final ChatRoomMessageView owner;

	ImageView imageView;
	
	public StickerItemHolder(ChatRoomMessageView owner)
	{
		this.owner = owner;
	}

}
