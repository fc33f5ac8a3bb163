package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.TabHost;

/**
 * Tab content factory that returns one hidden view for every tab.
 */
final class ShareTabContentFactory implements TabHost.TabContentFactory
{
	private View contentView;
	final ShareTargetActivity activity;
	
	private ShareTabContentFactory(ShareTargetActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The byte argument is ignored. It only gives this constructor a signature different from the
	 * private one.
	 */
	ShareTabContentFactory(ShareTargetActivity activity, byte unused)
	{
		this(activity);
	}
	
	@Override
	public final View createTabContent(String tag)
	{
		// tabs only act as headers, so every tab shares one hidden placeholder view
		if (contentView == null)
		{
			contentView = new View(activity);
			contentView.setVisibility(View.GONE);
		}
		return contentView;
	}

}
