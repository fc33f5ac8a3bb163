package fentario.mchatcore.uinew.main;

import fentario.mchatcore.ui.widget.PullToRefreshScrollView.OnScrollListener;

final class CoverScrollListener implements OnScrollListener
{
  /**
   * Scrolls the cover layout along with the scroll view.
   */
  @Override
  public final void onScroll(int offset)
  {
    // Moves the cover layout's content by the same offset as the scroll view, so the cover follows
    // the scroll.
    this.owner.coverLayout.scrollTo(0, offset);
  }

  private final ProfileTab owner;

  CoverScrollListener(ProfileTab owner)
  {
    super();
    this.owner = owner;
  }
}
