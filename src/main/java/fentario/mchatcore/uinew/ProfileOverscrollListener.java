/*
 * Stretches the profile cover while the scroll view is pulled past its top. The cover grows in
 * height by the overscroll amount and is rescaled for the screen width.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import fentario.mchatcore.AppConfig;

final class ProfileOverscrollListener implements fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnPullListener {
    
    final ProfileAcitivity activity;
    
    ProfileOverscrollListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }
    
    @SuppressLint("NewApi")
    @Override
    public final void onPull(int overscroll) {
        // A negative overscroll means a pull is in progress, and this flag stops
        // ProfileRefreshListener from resetting the cover mid-pull. Example: coverHeight 300 and
        // overscroll -40 give a 340 px cover.
        activity.pulling = overscroll < 0;
        if (overscroll <= 0) {
            int width = AppConfig.getScreenWidth();
            float scale = activity.computeScale(width,
                    activity.coverHeight - overscroll);
            activity.coverView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    activity.coverHeight - overscroll));
            activity.coverView.setScale(scale);
        }
    }
}
