/*
 * Long-pressing a row of the related-comments list opens a ChoiceDialog for that comment with one
 * choice, code 2003, and consumes the press.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class StoryMineRelatedItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final StoryMineRelatedActivity activity;
	
	StoryMineRelatedItemLongClickListener(StoryMineRelatedActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long id)
	{
		// Every row is cast to Comment after lowering the position by one, so position 1 reads
		// adapter item 0; a row that is not a Comment throws ClassCastException.
		Comment comment = (Comment)activity.adapter.getItem(position - 1);
		ChoiceDialog dialog = new ChoiceDialog(activity, comment);
		dialog.showDialog(activity, TranslationManager.translate("\u9009\u62e9\u64cd\u4f5c"), new String[] {
				"\u5220\u9664"}, new int[] {2003});
		return true;
	}

}
