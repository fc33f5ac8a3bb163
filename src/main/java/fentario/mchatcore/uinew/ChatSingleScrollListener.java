/*
 * When the list's size changes, posts a refresh-and-scroll step to the list's message queue.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ui.widget.PullToRefreshListView.OnSizeChangedCallback;

final class ChatSingleScrollListener implements OnSizeChangedCallback{
	
	final ChatSingleActivity	activity;
	
	ChatSingleScrollListener(ChatSingleActivity activity){
		this.activity				= activity;
	}

    public final void onSizeChanged(int first, int visible) {
        // Posts only when first is below visible: 3 and 5 posts the step, while 5 and 5 does
        // nothing.
        if (first < visible) {
            activity.listView.post(new ChatSingleScrollRunnable(this));
        }
    }
}
