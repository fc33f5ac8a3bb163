/*
 * Holds one crop choice: the title and icon shown in its row, and the intent that is started when
 * it is picked.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class CropChoiceItem
{
	final CropImageActivity activity;

	public CropChoiceItem(CropImageActivity activity)
	{
		this.activity = activity;
	}

	public CharSequence title;
	public Drawable icon;
	public Intent intent;
}
