/*
 * Lists the contacts from ContactsManager's task list, narrowed by a display-name filter. Tapping
 * a row asks for confirmation; confirming sends the contact's user id to selectListener. The
 * keyword is stored in a field, so a filter set before the view exists is applied once
 * onActivityCreated runs.
 */
package fentario.mchatcore.uinew.sharelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.uinew.adapter.ContactSelectAdapter;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class ShareFragment extends ListTabFragment
  implements AdapterView.OnItemClickListener, ResultCallback
{
  private ContactSelectAdapter adapter;
  private String keyword;

  /**
   * Only code 2000 acts, which is the code the AlertHelper in onItemClick is created with. The
   * payload is the ContactEntry handed to that helper.
   */
  public final void onResult(int paramInt, Object paramObject)
  {
    switch (paramInt)
    {
    default:
      return;
    case 2000:
    }
    this.selectListener.onIndexSelected(((ContactEntry)paramObject).contact.userId);
  }

  /**
   * A null or empty keyword installs a null filter, which clears any earlier filtering. Without an
   * adapter, the keyword is only stored.
   */
  public final void setFilter(String paramString)
  {
    this.keyword = paramString;
    ShareFragmentFilter localShareFragmentFilter = null;
    if (!StringUtil.isEmpty(this.keyword))
      localShareFragmentFilter = new ShareFragmentFilter(this, this.keyword);
    if (this.adapter != null)
      this.adapter.setFilter(localShareFragmentFilter);
  }

  public final void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    ListView localListView = (ListView)getView().findViewById(ViewIds.listview);
    // The adapter survives view recreation and is rebound to the new ListView; its items are
    // reloaded on every call.
    if (this.adapter == null)
      this.adapter = new ContactSelectAdapter(localListView);
    else
      this.adapter.setListView(localListView);
    this.adapter.setItems(ContactsManager.getInstance().getTaskList());
    localListView.setAdapter(this.adapter);
    localListView.setOnItemClickListener(this);
    // Reapplies the stored keyword so the restored list keeps the earlier filter.
    setFilter(this.keyword);
  }

  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(LayoutRes.dj_share_list, null);
  }

  public final void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Passes the tapped entry to AlertHelper so that onResult receives it back with code 2000.
   */
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ContactEntry localContactEntry = (ContactEntry)this.adapter.getItem(paramInt);
    new AlertHelper(this, 2000, 0, 0, 0, localContactEntry).showAlert(getSherlockActivity(), null, String.format(TranslationManager.translate("Share with %s?"), new Object[] { localContactEntry.getDisplayName() }), null, null);
  }
}
