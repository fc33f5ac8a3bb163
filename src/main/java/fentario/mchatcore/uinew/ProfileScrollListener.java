/*
 * Mirrors the pull-to-refresh view's scroll position onto the activity's scrollView, always
 * scrolling it to x zero and the reported y.
 */
package fentario.mchatcore.uinew;

final class ProfileScrollListener implements fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnScrollListener {
    
    final ProfileAcitivity activity;
    
    ProfileScrollListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onScroll(int y) {
        activity.scrollView.scrollTo(0, y);
    }

}
