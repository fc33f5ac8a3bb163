/*
 * Sends a comment from the story detail screen when the keyboard's send action or an Enter key
 * arrives, passing it to StoryRequestHandler.requestPage.
 */
package fentario.mchatcore.uinew;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fentario.mchatcore.ui.story.StoryRequestHandler;

final class StoryDetailEditorActionListener implements TextView.OnEditorActionListener
{
	final StoryDetailActivity activity;
	
	StoryDetailEditorActionListener(StoryDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;

		// A hardware Enter sends both a down and an up event; only down, or a null event, triggers
		// sending, but both are reported handled so the up event is consumed too.
		if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		{
			String content = activity.commentInput.getText().toString();

			if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (content != null) && (content.length() > 0))
			{
				StoryDetailActivity.showProgress(activity);
				// Empty input sends nothing yet still counts as handled; the reply target's userId
				// is sent when one is set, otherwise 0.
				StoryRequestHandler.getInstance().requestPage(activity, activity.story.activityId, content, activity.replyTarget == null ? 0 : activity.replyTarget.userId);
			}
			handled = true;
		}
		return handled;
 	}

}
