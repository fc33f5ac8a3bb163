/*
 * Told by ListTabFragment whenever one of its tabs becomes visible.
 */
package fentario.mchatcore.uinew.sharelist;

public abstract interface TabVisibilityListener
{
  public abstract void onTabShown(ListTabFragment paramListTabFragment);
}
