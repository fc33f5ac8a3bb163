/*
 * Shows one game's lobby tab of groups: a header with a title and notice icon, and a content view
 * with create and search buttons above a group list. The header and content views are each
 * inflated lazily, once, on first request. refreshGroups fills the adapter with the game's group
 * sessions and join requests and sets a subtitle, but it does nothing until createTabContent has
 * built the adapter. Button and row clicks start activities for creating, searching or viewing
 * groups, and some of them log stat events. Every query, intent and event reads the game id from
 * the shared gameInfo field.
 */
package fentario.mchatcore.uinew.lobby;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.ChatSession;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.GameNotificationAcitivity;
import fentario.mchatcore.uinew.GroupInfoActivity;
import fentario.mchatcore.uinew.SearchGroupByPinActivity;
import fentario.mchatcore.uinew.SelectMulityContactActivity;
import fentario.mchatcore.uinew.TabContentHost;
import fentario.mchatcore.uinew.adapter.GroupListAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class GameGroupsTab
  implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback, TabContentHost
{
  private ListView groupList;
  private GroupListAdapter groupAdapter;
  private View headerView;
  private View contentView;
  /**
   * Assigned only inside getHeaderView, so it stays null until the header has been built.
   */
  private ImageView noticeIcon;
  private Context context;
  /**
   * Replaced by setGameInfo; every later click and refresh uses the new value.
   */
  private GameInfo gameInfo;

  public GameGroupsTab(Context paramContext, GameInfo paramGameInfo)
  {
    this.context = paramContext;
    this.gameInfo = paramGameInfo;
  }

  /**
   * Has no body, so calling it has no effect.
   */
  public static void preload()
  {
  }

  /**
   * Opens the contact picker in create-group mode for this game. It is reached from onClick while
   * the user is under the limit, and from onResult with code 6400.
   */
  private void openCreateGroup()
  {
    Intent localIntent = new Intent(this.context, SelectMulityContactActivity.class);
    localIntent.putExtra("select_type", "SELECT_TYPE_CREATE_GROUP");
    localIntent.putExtra("game_id", this.gameInfo.gameId);
    this.context.startActivity(localIntent);
  }

  /**
   * Returns without doing anything while groupAdapter is null, so refreshTabs and onRefresh do
   * nothing before createTabContent runs. Without an invite text, the subtitle comes from
   * comparing the active session's latest time with the newest member timestamp.
   */
  private void refreshGroups()
  {
    // l2 starts at 0, so a member entry is chosen only when its timestamp is above zero.
    long l2 = 0L;
    String str = null;
    if (this.groupAdapter != null)
    {
      List localList1 = ChatManager.getInstance().getGroupSessions(this.gameInfo.gameId);
      List localList2 = GameManager.getInstance().getRequests(this.gameInfo.gameId);
      this.groupAdapter.setItems(localList1, localList2);
      if (this.gameInfo.hasInviteMessage())
      {
        this.groupAdapter.setSubtitle(this.gameInfo.getInviteText());
      }
      else
      {
        ChatSession localChatSession = (ChatSession)GameManager.getInstance().getActiveGroups().get(this.gameInfo.gameId);
        long l1;
        ChatMessage localChatMessage;
        if (localChatSession != null)
        {
          l1 = localChatSession.getLatestTime();
          // Uses the first unsent message when there is one, otherwise the first stored message.
          localChatMessage = localChatSession.unsentMessages.isEmpty() ? (ChatMessage)localChatSession.messages.getFirst() : (ChatMessage)localChatSession.unsentMessages.getFirst();
        }
        else
        {
          // With no active session l1 is 0, so any chosen member entry with a positive timestamp
          // wins the comparison below.
          l1 = 0L;
          localChatMessage = null;
        }
        GroupChatInfo localGroupChatInfo1 = null;
        // Keeps the entry with the greatest timestamp; because the test is strict, the earliest of
        // several equal maxima is kept.
        for (GroupChatInfo localGroupChatInfo2 : (ArrayList<GroupChatInfo>)ChatManager.getInstance().findGroupMembers(this.gameInfo.gameId))
        {
          if (localGroupChatInfo2.timestamp > l2)
          {
            l2 = localGroupChatInfo2.timestamp;
            localGroupChatInfo1 = localGroupChatInfo2;
          }
        }
        // Subtitle shows whichever is newer: the latest invitation or the latest join request
        if ((localChatMessage != null) && (l1 >= l2))
          str = String.format(TranslationManager.translate("%s邀请你加入团"), new Object[] { localChatMessage.text });
        else if ((localGroupChatInfo1 != null) && (l2 >= l1))
          str = String.format(TranslationManager.translate("%s申请加入你的团"), new Object[] { localGroupChatInfo1.title });
        // Example: l1=500 and l2=300 gives the invite line with the message text; l1=200 and
        // l2=300 gives the request line with the title. On a tie with both present, the invite
        // wins because it is checked first. If neither branch matches, str stays null and the
        // subtitle is set to null.
        this.groupAdapter.setSubtitle(str);
      }
    }
  }

  /**
   * Inflates the header once and keeps it; later calls return the same view.
   */
  public final View getHeaderView()
  {
    if (this.headerView == null)
    {
      this.headerView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_header_tab);
      ((TextView)this.headerView.findViewById(ViewIds.lobbyTabText)).setText(TranslationManager.translate("我的游戏团"));
      this.noticeIcon = ((ImageView)this.headerView.findViewById(ViewIds.lobbyTabNotice));
      this.noticeIcon.setImageResource(DrawableResources.bg_mygroup_notifcation);
    }
    return this.headerView;
  }

  /**
   * Only result code 6400 acts, by opening group creation; every other code is ignored.
   */
  public final void onResult(int paramInt, Object paramObject)
  {
    if (paramInt == 6400)
      openCreateGroup();
  }

  /**
   * The adapter was built with the earlier GameInfo and is not recreated here.
   */
  public final void setGameInfo(GameInfo paramGameInfo)
  {
    this.gameInfo = paramGameInfo;
  }

  public final View getContentView()
  {
    if (this.contentView == null)
      createTabContent(null);
    return this.contentView;
  }

  /**
   * The string argument is not used. Setup happens only on the first call, so later calls return
   * the existing view unchanged.
   */
  public final View createTabContent(String paramString)
  {
    if (this.contentView == null)
    {
      this.contentView = ShellApp.inflateLayout(LayoutRes.pk_my_group);
      this.groupList = ((ListView)this.contentView.findViewById(ViewIds.mygrouplist));
      View localView1 = this.contentView.findViewById(ViewIds.buttoncreate);
      localView1.setOnClickListener(this);
      ((ImageView)localView1.findViewById(ViewIds.createimage)).setImageResource(DrawableResources.ic_gamespace_new);
      ((TextView)localView1.findViewById(ViewIds.createtext)).setText(TranslationManager.translate("创建团"));
      View localView2 = this.contentView.findViewById(ViewIds.buttonjoin);
      localView2.setOnClickListener(this);
      ((ImageView)localView2.findViewById(ViewIds.joinimage)).setImageResource(DrawableResources.ic_gamespace_join);
      ((TextView)localView2.findViewById(ViewIds.jointext)).setText(TranslationManager.translate("搜团号"));
      this.groupAdapter = new GroupListAdapter(this.groupList, this.gameInfo);
      // Runs after groupAdapter is assigned, because refreshGroups is a no-op while the adapter is
      // null.
      refreshGroups();
      this.groupList.setAdapter(this.groupAdapter);
      View localView3 = StringUtil.createEmptyView(DrawableResources.ic_blank_addnewgroup, TranslationManager.translate("你还没有加入任何团"));
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      localView3.setLayoutParams(localLayoutParams);
      ((RelativeLayout)this.groupList.getParent()).addView(localView3);
      // The ListView shows this view in place of the rows whenever the adapter reports no items.
      this.groupList.setEmptyView(localView3);
      this.groupList.setOnItemClickListener(this);
    }
    return this.contentView;
  }

  public final void refreshTabs()
  {
    refreshGroups();
  }

  public final void clearTabs()
  {
  }

  public final void onRefresh()
  {
    refreshGroups();
  }

  public final void onClick(View paramView)
  {
    if (paramView.getId() == ViewIds.buttoncreate)
    {
      // Creation is allowed only while the request count for this game is below
      // AppConfig.getUserType(). For example, with a limit of 3 and a count of 3, the dialog
      // appears with 3 formatted into it.
      if (GameManager.getInstance().countRequests(this.gameInfo.gameId) < AppConfig.getUserType())
        openCreateGroup();
      else
        ShellApp.showConfirmDialog(this.context, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), new Object[] { Integer.valueOf(AppConfig.getUserType()) }), null, null);
      // Logged on every create click, whether or not the picker opened.
      StatLoggers.getLoginLog().log(new StatEvent(21026).addString("game_id", this.gameInfo.gameId));
    }
    else if (paramView.getId() == ViewIds.buttonjoin)
    {
      // The search screen takes the game id under "_game_id", not the "game_id" key used by the
      // create intent.
      Intent localIntent = new Intent(this.context, SearchGroupByPinActivity.class);
      localIntent.putExtra("_game_id", this.gameInfo.gameId);
      this.context.startActivity(localIntent);
      StatLoggers.getLoginLog().log(new StatEvent(21031).addString("game_id", this.gameInfo.gameId));
    }
  }

  /**
   * A null item opens the game's notification screen. A GroupChat opens group info by its id and
   * logs an event. A GroupChatInfo opens group info with EXT_FROM 3 and the game id. Items of any
   * other type are ignored.
   */
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = this.groupAdapter.getItem(paramInt);
    if (localObject == null)
    {
      Intent localIntent3 = new Intent(this.context, GameNotificationAcitivity.class);
      localIntent3.putExtra("_game_id", this.gameInfo.gameId);
      this.context.startActivity(localIntent3);
      return;
    }
    if ((localObject instanceof GroupChat))
    {
      GroupChat localGroupChat = (GroupChat)localObject;
      Intent localIntent2 = new Intent(this.context, GroupInfoActivity.class);
      localIntent2.putExtra("GROUP_HOLDER_ID", localGroupChat.getGroupId());
      this.context.startActivity(localIntent2);
      StatLoggers.getLoginLog().log(new StatEvent(21035).addString("game_id", this.gameInfo.gameId).addLong("group_id", localGroupChat.getGroupId()));
      return;
    }
    if ((localObject instanceof GroupChatInfo))
    {
      GroupChatInfo localGroupChatInfo = (GroupChatInfo)localObject;
      Intent localIntent1 = new Intent(this.context, GroupInfoActivity.class);
      localIntent1.putExtra("EXT_FROM", 3);
      localIntent1.putExtra("EXT_GAME_ID", this.gameInfo.gameId);
      localIntent1.putExtra("GROUP_HOLDER_ID", localGroupChatInfo.groupChatId);
      this.context.startActivity(localIntent1);
    }
  }
}
