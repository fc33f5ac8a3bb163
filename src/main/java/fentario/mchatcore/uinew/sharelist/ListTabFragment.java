/*
 * Base for share-list tabs: it holds the selection and visibility listeners that subclasses call,
 * requires a text filter, and notifies the visibility listener each time the tab becomes visible
 * to the user.
 */
package fentario.mchatcore.uinew.sharelist;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class ListTabFragment extends SherlockFragment
{
  protected TabVisibilityListener visibilityListener;
  protected ItemSelectListener selectListener;

  public final void setItemSelectListener(ItemSelectListener paramItemSelectListener)
  {
    this.selectListener = paramItemSelectListener;
  }

  public final void setVisibilityListener(TabVisibilityListener paramTabVisibilityListener)
  {
    this.visibilityListener = paramTabVisibilityListener;
  }

  public abstract void setFilter(String paramString);

  public void onSaveInstanceState(Bundle paramBundle)
  {
  }

  public void setUserVisibleHint(boolean paramBoolean)
  {
    super.setUserVisibleHint(paramBoolean);
    // visibilityListener must be set before the tab is shown, since it is called without a null
    // check.
    if (paramBoolean)
      this.visibilityListener.onTabShown(this);
  }
}
