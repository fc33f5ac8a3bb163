/*
 * Gives every tab of the game lobby the same invisible, zero-size content view.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.TabHost;

final class HiddenTabContentFactory implements TabHost.TabContentFactory
{
	private View view;
	final GameLobbyActivity activity;

	private HiddenTabContentFactory(GameLobbyActivity activity)
	{
		this.activity = activity;
	}

	HiddenTabContentFactory(GameLobbyActivity activity, byte unused)
	{
		this(activity);
	}

	@Override
	public final View createTabContent(String tag)
	{
		// The view is created once on first use and the same instance is returned for every tag.
		if (view == null)
		{
			view = new View(activity);
			view.setVisibility(View.GONE);
		}
		return view;
	}
}
