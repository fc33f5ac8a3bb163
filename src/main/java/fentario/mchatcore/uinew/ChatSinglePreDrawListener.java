/*
 * On the first pre-draw pass, while needsReload is false, runs refreshAndScroll once and cancels
 * that frame.
 */
package fentario.mchatcore.uinew;

import android.view.ViewTreeObserver;

final class ChatSinglePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	final ChatSingleActivity	activity;
	
	ChatSinglePreDrawListener(ChatSingleActivity activity){
		this.activity			= activity;
	}

	public final boolean onPreDraw() {
		if(!activity.needsReload){
            activity.needsReload			= true;
            activity.refreshAndScroll();
            // Returning false cancels this draw. Later passes return true because the flag is now
            // set.
            return false;
        }
        return true;
	}

}
