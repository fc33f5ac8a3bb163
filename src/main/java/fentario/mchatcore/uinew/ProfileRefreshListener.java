/*
 * When the pull-to-refresh view resets its layout and no pull is active, takes the header's
 * measured height as the new coverHeight and resizes and rescales the cover to match.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import fentario.mchatcore.AppConfig;

final class ProfileRefreshListener implements fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnResetLayoutListener {
    
    final ProfileAcitivity activity;
    
    ProfileRefreshListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }
    
    @SuppressLint("NewApi")
    @Override
    public final void onResetLayout() {
        if (! activity.pulling) {
            int width = AppConfig.getScreenWidth();
            // The coverHeight stored here is the base height that ProfileOverscrollListener
            // subtracts the overscroll from.
            activity.coverHeight = activity.headerLayout.getMeasuredHeight();
            float scale = activity.computeScale(width, activity.coverHeight);
            activity.coverView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    activity.coverHeight));
            activity.coverView.setScale(scale);
        }
    }
}
