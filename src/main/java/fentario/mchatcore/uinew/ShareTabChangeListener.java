/*
 * Keeps the share pager in step with the tab host: a chosen tab's tag is read as a page index and
 * sent to the page indicator unless the pager already shows it.
 */
package fentario.mchatcore.uinew;

import android.widget.TabHost;

final class ShareTabChangeListener implements TabHost.OnTabChangeListener
{
	final ShareTargetActivity activity;
	
	ShareTabChangeListener(ShareTargetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onTabChanged(String tabId)
	{
		// Tab tags must be decimal integers; for example tag "1" selects page 1, and a non-numeric
		// tag throws NumberFormatException.
		int position = Integer.valueOf(tabId).intValue();
		if (activity.pager.getCurrentItem() != position)
		{
			activity.pageIndicator.setCurrentItem(position);
		}
	}

}
