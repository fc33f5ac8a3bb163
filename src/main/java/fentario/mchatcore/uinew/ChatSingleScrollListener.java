package fentario.mchatcore.uinew;

import com.handmark.pulltorefresh.library.w;

final class ChatSingleScrollListener implements w{
	
	final ChatSingleActivity	activity;
	
	ChatSingleScrollListener(ChatSingleActivity activity){
		this.activity				= activity;
	}

    public final void a(int first, int visible) {
        // refreshAndScroll runs on the list's queue only when first is below visible, for example
        // first 2 and visible 5.
        if (first < visible) {
            activity.listView.post(new ChatSingleScrollRunnable(this));
        }
    }
}
