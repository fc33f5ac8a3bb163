/*
 * Counterpart to the tab change listener: when the pager selects a page, the tab host switches to
 * the tab with the same index. The scroll callbacks do nothing.
 */
package fentario.mchatcore.uinew;

import android.support.v4.view.ViewPager;

final class ShareTabPageListener implements ViewPager.OnPageChangeListener
{
	final ShareTargetActivity activity;
	
	ShareTabPageListener(ShareTargetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public final void onPageSelected(int arg0)
	{
		// The check skips setCurrentTab when the tab host already shows the selected index.
		if (arg0 != activity.tabHost.getCurrentTab())
		{
			activity.tabHost.setCurrentTab(arg0);
		}
	}

}
