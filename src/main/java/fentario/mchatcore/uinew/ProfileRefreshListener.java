package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import fentario.mchatcore.AppConfig;

final class ProfileRefreshListener implements com.handmark.pulltorefresh.library.ab {
    
    final ProfileAcitivity activity;
    
    ProfileRefreshListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }
    
    @SuppressLint("NewApi")
    @Override
    public final void a() {
        // Skipped while overscrolled, which leaves the stretch sizing to
        // ProfileOverscrollListener.
        if (! activity.overscrolled) {
            int width = AppConfig.getScreenWidth();
            // Cached as the base height. ProfileOverscrollListener adds the pull distance on top
            // of it.
            activity.headerHeight = activity.header.getMeasuredHeight();
            float scale = activity.computeStretchScale(width, activity.headerHeight);
            activity.stretchView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    activity.headerHeight));
            activity.stretchView.setScale(scale);
        }
    }
}
