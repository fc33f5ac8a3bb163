package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class StoryLocalItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final StoryLocalActivity activity;
	
	StoryLocalItemLongClickListener(StoryLocalActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long id)
	{
		// The adapter index is position minus one, and every row is cast to Story.
		Story activity2 = (Story)activity.adapter.getItem(position - 1);
		// only the user's own stories can be deleted
		if(activity2.userId == AppConfig.getAccountId())
		{
			ChoiceDialog dialog = new ChoiceDialog(activity, activity2);
			dialog.showDialog(activity, TranslationManager.translate("\u9009\u62e9\u64cd\u4f5c"), new String[] {
					"\u5220\u9664"}, new int[] {2005});
		}
		// The long press is consumed even when no dialog is shown.
		return true;
	}

}
