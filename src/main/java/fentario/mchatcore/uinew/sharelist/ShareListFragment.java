/*
 * Lists chat items from loadItems, narrowed by a name filter. A tap checks the block status for
 * non-group items, then asks to confirm the share. Confirming sends a group id or a user id to
 * selectListener, depending on the item's type. The stored keyword is reapplied when the view is
 * rebuilt, so filtering outlasts view recreation.
 */
package fentario.mchatcore.uinew.sharelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.uinew.adapter.ChatSessionAdapter;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class ShareListFragment extends ListTabFragment
  implements AdapterView.OnItemClickListener, ResultCallback
{
  ChatSessionAdapter adapter;
  private String keyword;

  /**
   * Subclasses override this to change the source; it is called on every onActivityCreated, so the
   * list is reloaded each time.
   */
  protected ArrayList loadItems()
  {
    return ChatManager.getInstance().getActiveSessions();
  }

  /**
   * Type 1024 is handled as a group and its group id goes to onIdSelected. Any other item is cast
   * to ConversationSession and its user's id goes to onIndexSelected.
   */
  public final void onResult(int paramInt, Object paramObject)
  {
    switch (paramInt)
    {
    default:
      return;
    case 2000:
    }
    ChatListItem localChatListItem = (ChatListItem)paramObject;
    if (localChatListItem.type == 1024)
    {
      this.selectListener.onIdSelected(localChatListItem.getGroupId());
      return;
    }
    this.selectListener.onIndexSelected(((ConversationSession)localChatListItem).conversationInfo.userId);
  }

  /**
   * A null or empty keyword installs a null filter, clearing any earlier filtering. Before the
   * adapter exists, the keyword is only stored.
   */
  public final void setFilter(String paramString)
  {
    this.keyword = paramString;
    ShareListFilter localShareListFilter = null;
    if (!StringUtil.isEmpty(paramString))
      localShareListFilter = new ShareListFilter(this, paramString);
    if (this.adapter != null)
      this.adapter.setFilter(localShareListFilter);
  }

  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    ListView localListView = (ListView)getView().findViewById(ViewIds.listview);
    // The adapter survives view recreation and is only rebound to the new ListView.
    if (this.adapter == null)
      this.adapter = new ChatSessionAdapter(localListView);
    else
      this.adapter.setListView(localListView);
    this.adapter.setItems(loadItems());
    localListView.setAdapter(this.adapter);
    localListView.setOnItemClickListener(this);
    setFilter(this.keyword);
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(LayoutRes.dj_share_list, null);
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Group items (type 1024) skip the block check. Any other item is refused when its user is
   * flagged as blocked or appears in BlockList; a dialog is shown and no confirmation follows.
   */
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ChatListItem localChatListItem = (ChatListItem)this.adapter.getItem(paramInt);
    boolean bool = false;
    if (localChatListItem.type != 1024)
    {
      UserInfo localUserInfo = ((ConversationSession)localChatListItem).conversationInfo;
      if ((localUserInfo.isBlocked()) || (BlockList.getInstance().isBlocked(localUserInfo.userId)))
        bool = true;
    }
    if (bool)
    {
      ShellApp.showConfirmDialog(getSherlockActivity(), null, TranslationManager.translate("你不能和黑名单里用户对话!"), null, null);
      return;
    }
    // The item passed here comes back to onResult with code 2000 when the user confirms.
    new AlertHelper(this, 2000, 0, 0, 0, localChatListItem).showAlert(getSherlockActivity(), null, String.format(TranslationManager.translate("Share with %s?"), new Object[] { localChatListItem.name }), null, null);
  }
}
