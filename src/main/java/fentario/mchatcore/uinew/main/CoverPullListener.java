package fentario.mchatcore.uinew.main;

import android.widget.LinearLayout;

final class CoverPullListener implements fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnPullListener
{
  /**
   * Enlarges and rescales the profile cover while the view is pulled down.
   */
  @Override
  public final void onPull(int pullDownX)
  {
    // Only values of zero or below are handled. Pulling down by p pixels makes the cover p taller
    // and rescales the image to fill it. For example, a 1080x675 image and p=100 gives a scale of
    // about 1.148.
    if (pullDownX <= 0)
    {
      // update the scale value when pulling
      final float scale = this.owner.computeScale(-pullDownX);
      // resize the imageview
      this.owner.coverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.owner.coverHeight
          - pullDownX));
      this.owner.coverImage.setScale(scale);
    }
  }

  private final ProfileTab owner;

  CoverPullListener(ProfileTab owner)
  {
    super();
    this.owner = owner;
  }

}
