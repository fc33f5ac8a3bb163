/*
 * Holds the ImageView that ChatRoomMessageView fills in bindImageContent for image messages.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

public final class ImageItemHolder
{
	final ChatRoomMessageView owner;

	ImageView imageView;
	
	public ImageItemHolder(ChatRoomMessageView owner)
	{
		this.owner = owner;
	}

}
