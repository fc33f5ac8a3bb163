/*
 * Supplies the three pages of the game lobby's pager. Each page view comes from the activity by
 * position and is added to or removed from the container.
 */
package fentario.mchatcore.uinew;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PagerAdapterImpl extends PagerAdapter
{
	final GameLobbyActivity activity;

	PagerAdapterImpl(GameLobbyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		// The page view itself is returned as the key object, which is what isViewFromObject
		// compares against.
		View adView = activity.getPageView(position);
		container.addView(adView);
		return adView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removal fetches the view again by position, so getPageView must return the same instance
		// it gave to instantiateItem.
		container.removeView(activity.getPageView(position));
	}

	@Override
	public final boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public final int getCount()
	{
		// The count is fixed at 3, so getPageView must handle positions 0 to 2.
		return 3;
	}
}
