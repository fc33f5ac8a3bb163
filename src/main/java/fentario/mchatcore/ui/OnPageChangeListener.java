package fentario.mchatcore.ui;

/**
 * Receives the index of the newly selected page.
 */
public interface OnPageChangeListener
{
  void onPageSelected(int pageIndex);
}
