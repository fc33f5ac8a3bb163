/*
 * Offers actions for a long-pressed row of the story detail list through a ChoiceDialog bound to
 * that comment. Type 0 comments get two choices with codes 2003 and 2004; type 1 comments get a
 * single choice with code 2005. Story rows and any other items get no dialog.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.feed.Story;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class StoryDetailItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final StoryDetailActivity activity;
	
	StoryDetailItemLongClickListener(StoryDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long id)
	{
		// The position is lowered by one before the adapter lookup, so position 3 reads adapter
		// item 2 and position 0 asks for item -1.
		Object item = activity.commentAdapter.getItem(position - 1);
		// Long-pressing an Story row does nothing.
		if (item instanceof Story) {
		} else if (item instanceof Comment && ((Comment) item).type == 0) {
			Comment comment = (Comment)item;
			
			ChoiceDialog dialog = new ChoiceDialog(activity, comment);
			dialog.showDialog(activity, TranslationManager.translate("\u9009\u62e9\u64cd\u4f5c"), new String[] {
					"\u5220\u9664", "\u56de\u590d"}, new int[] {
					2003, 2004});
		} else if(item instanceof Comment && ((Comment) item).type == 1) {
			Comment comment = (Comment)item;
			
			ChoiceDialog dialog = new ChoiceDialog(activity, comment);
			dialog.showDialog(activity, TranslationManager.translate("\u9009\u62e9\u64cd\u4f5c"), new String[] {
					"\u5220\u9664"}, new int[] {2005});
		}
		// Returning true consumes the long press even when no dialog appears, so no ordinary click
		// follows it.
		return true;
	}

}
