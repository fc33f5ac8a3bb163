package fentario.mchatcore.uinew;

final class ProfileScrollListener implements com.handmark.pulltorefresh.library.ac {
    
    final ProfileAcitivity activity;
    
    ProfileScrollListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void a(int y) {
        // Only the vertical position is applied, and x is always pinned to 0.
        activity.scrollView.scrollTo(0, y);
    }

}
