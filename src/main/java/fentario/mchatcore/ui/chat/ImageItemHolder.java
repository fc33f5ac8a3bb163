package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

/**
 * Holds the image view of one row, created by its owner row.
 */
public final class ImageItemHolder
{
	final ChatMessageView2 owner;

	ImageView imageView;
	
	public ImageItemHolder(ChatMessageView2 owner)
	{
		this.owner = owner;
	}

}
