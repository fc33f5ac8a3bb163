package fentario.mchatcore.ui.chat;

import android.widget.ImageView;

/**
 * Holds a row's sticker image view, set by its owning row.
 */
public final class StickerItemHolder
{
	final ChatMessageView2 owner;

	ImageView imageView;
	
	public StickerItemHolder(ChatMessageView2 owner)
	{
		this.owner = owner;
	}

}
