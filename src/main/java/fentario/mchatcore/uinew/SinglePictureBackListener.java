/*
 * Closes the single picture viewer when a tap is confirmed, finishing the activity and then
 * returning false to the caller.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ui.widget.TapConfirmedListener;

final class SinglePictureBackListener implements TapConfirmedListener
{
	final SinglePictureViewActivity activity;
	
	SinglePictureBackListener(SinglePictureViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onTapConfirmed()
	{
		activity.finish();
		return false;
	}
}
