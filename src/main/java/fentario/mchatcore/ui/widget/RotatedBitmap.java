/*
 * Wraps a bitmap with a rotation in degrees and reports its width and height as seen after that
 * rotation; a null bitmap reports 0 for both.
 */
package fentario.mchatcore.ui.widget;

import android.graphics.Bitmap;

public final class RotatedBitmap
{
	Bitmap bitmap;
	int rotation;

	public RotatedBitmap(Bitmap paramBitmap)
	{
		bitmap = paramBitmap;
		rotation = 0;
	}

	private boolean isRotated()
	{
		// 90 gives 1, which is odd, so width and height swap; 180 gives 2 and keeps them; 45 gives
		// 0.
		return (rotation / 90) % 2 != 0;
	}

	public final int getRotatedWidth()
	{
		return bitmap != null ? isRotated() ? bitmap.getHeight() : bitmap.getWidth() : 0;
	}

	public final int getRotatedHeight()
	{
		return bitmap != null ? isRotated() ? bitmap.getWidth() : bitmap.getHeight() : 0;
	}
}
