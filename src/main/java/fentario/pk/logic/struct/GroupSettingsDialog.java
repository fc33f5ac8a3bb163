/*
 * Shows a group's settings panel inside an AlertPanelManager host. onCreate reads EXT_TYPE_FROM
 * and EXT_ID, then resolves a joined group, a pending join request or the current game's room, and
 * builds the title, bulletin, privacy control, member list and buttons to match. Clicks, spinner
 * picks and dispatcher events become host panels, alerts and server requests. Their outcomes go to
 * groupListener or responseListener, which both hold this dialog. The constructor subscribes to
 * eight dispatcher event ids and onDestroy drops the same ids, so the dialog keeps receiving
 * events until it is destroyed.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.request.SetGroupChatProfileRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.MemberListAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;
import fentario.pk.logic.report2.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupSettingsDialog implements View.OnClickListener,
      AdapterView.OnItemSelectedListener, EventHandler, AlertPanel {
   /**
    * Set for from types 0 and 2, and null when only a pending request is shown. The privacy,
    * bulletin and button setup all branch on whether it is null.
    */
   GroupChat group;
   /**
    * Looked up only for from type 1. Its rawJson is parsed in onCreate into a GroupChat, which
    * supplies the member count, bulletin and members.
    */
   GroupChatInfo pendingGroup;
   Context context;
   AlertPanelManager dialogHost;

   /**
    * Assigned only after a group or request was found. onClick uses it to tell a join (2) from a
    * leave or withdrawal.
    */
   private int fromType;
   private View rootView;
   private ListView memberList;
   private TextView privacyText;
   MemberListAdapter memberAdapter;
   private Spinner privacySpinner;
   private TextView bulletinText;
   /**
    * Android spinners report an initial selection once they are set up. This flag swallows that
    * first callback, so showing the dialog sends no privacy change.
    */
   private boolean skipFirstSelection = true;

   /**
    * Shared target for dispatcher refreshes, choice and alert buttons, the join invite and the
    * member panel. Each source passes its own action code.
    */
   ResultCallback groupListener = new GroupSettingsListener(this);
   /**
    * Receives the outcome of the SetGroupChatProfileRequest sent from onItemSelected.
    */
   ResponseCallback responseListener = new GroupRequestCallback(this);

   /**
    * Only subscribes; views are built later in onCreate. Before onCreate, group and pendingGroup
    * are null, so the id-filtered events (34, 62, 60, 61) post nothing.
    */
   public GroupSettingsDialog(Context context, AlertPanelManager host) {
      this.context = context;
      this.dialogHost = host;
      // These event ids must stay in step with the onEvent switch and with onDestroy.
      // Otherwise events are missed, or the dialog stays subscribed after it closes.
      MessageDispatcherFactory.getInstance().subscribe(34, this);
      MessageDispatcherFactory.getInstance().subscribe(21, this);
      MessageDispatcherFactory.getInstance().subscribe(59, this);
      MessageDispatcherFactory.getInstance().subscribe(62, this);
      MessageDispatcherFactory.getInstance().subscribe(60, this);
      MessageDispatcherFactory.getInstance().subscribe(61, this);
      MessageDispatcherFactory.getInstance().subscribe(65, this);
      MessageDispatcherFactory.getInstance().subscribe(64, this);
   }

   /**
    * Maps a join failure code to a translated message and shows it as a one-button alert on the
    * dialog's host. An unlisted code, e.g. 900, gets the generic retry text ending in [900].
    */
   static void showJoinError(GroupSettingsDialog dialog, int errorCode) {
      String message;
      switch (errorCode) {
      case 807:
         message = TranslationManager.translate("你被拒绝加入游戏团。");
         break;
      case 850:
         message = TranslationManager.translate("团已不存在，请刷新重试。");
         break;
      case 852:
         message = TranslationManager.translate("游戏团已满，无法加入。");
         break;
      case 853:
         message = TranslationManager.translate("你已经是此游戏团的团员。");
         break;
      case 855:
         // The per-game group limit shown is AppConfig.getUserType(), the same value onClick
         // compares with the request count before joining.
         message = String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"),
               Integer.valueOf(AppConfig.getUserType()));
         break;
      default:
         message = String.format(TranslationManager.translate("加入游戏团失败，请稍后重试。[%d]"),
               Integer.valueOf(errorCode));
         break;
      }
      dialog.dialogHost.showAlert(message, null,
            new String[] { TranslationManager.translate("确定") }, null, null, null);
   }

   /**
    * chatType 1 selects spinner row 1 or shows the public label, and any other type selects row 0
    * or shows the private label. onCreate sets at most one of privacySpinner and privacyText, and
    * neither for non-owners, in which case nothing changes. group must be non-null.
    */
   final void syncPrivacySelection() {
      if (group.chatType == 1) {
         if (privacySpinner != null) {
            privacySpinner.setSelection(1);
         } else if (privacyText != null) {
            privacyText.setText(TranslationManager.translate("公开团"));
         }
      } else {
         if (privacySpinner != null) {
            privacySpinner.setSelection(0);
         } else if (privacyText != null) {
            privacyText.setText(TranslationManager.translate("私人团"));
         }
      }
   }

   /**
    * Closes by the same type number that getType returns.
    */
   public final void goBack() {
      dialogHost.closePanel(5);
   }

   @SuppressWarnings("deprecation")
   @Override
   public final void onCreate(Bundle extra) {
      // 0: own group, 1: pending request, 2: group of the current game
      int fromType = extra.getInt("EXT_TYPE_FROM", 0);
      // -1 marks a missing id. Only from type 2 may omit it, because it takes the current room
      // instead of looking one up.
      long id = extra.getLong("EXT_ID", -1L);
      if (id == -1L && fromType != 2) {
         goBack();
         return;
      }

      // At most one of group and pendingGroup is set here. Any other from type leaves both null,
      // and the dialog closes below.
      if (fromType == 0) {
         group = ChatManager.getInstance().getGroup(id);
      } else if (fromType == 1) {
         pendingGroup = GameManager.getInstance().findRequest(
               dialogHost.session.gameId, id);
      } else if (fromType == 2) {
         group = GameManager.getInstance().getCurrentRoom();
      }
      // When nothing is found, the dialog closes itself; closing unsubscribes it.
      if (group == null && pendingGroup == null) {
         goBack();
         return;
      }

      this.fromType = fromType;
      rootView = ShellApp.inflateLayout(LayoutRes.pk_dialog_group_info);
      View mainTitlebarView = rootView
            .findViewById(ViewIds.dialog_action_bar);

      // NEED_BACK defaults to true. When it is false, the back image keeps its layout visibility
      // and the title area gets no click handler.
      if (extra.getBoolean("NEED_BACK", true)) {
         mainTitlebarView.findViewById(ViewIds.dialog_back_image)
               .setVisibility(View.VISIBLE);
         mainTitlebarView.findViewById(ViewIds.dialog_title_layout)
               .setOnClickListener(this);

      }
      GroupChat pendingChat = null;
      // A rawJson that fails to parse is only logged. pendingChat stays null, so the request shows
      // 0 members and an empty bulletin.
      if (pendingGroup != null) {
         try {
            pendingChat = new GroupChat(
                  new JSONObject(pendingGroup.rawJson));
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      TextView title = (TextView) mainTitlebarView
            .findViewById(ViewIds.dialog_main_text);
      TextView groupInfo = (TextView) mainTitlebarView
            .findViewById(ViewIds.dialog_sub_text);
      groupInfo.setVisibility(View.VISIBLE);
      // A group with chatType 2 is labelled private and any other type public. A pending request
      // is always labelled private.
      if (group != null) {
         title.setText(String.format(
               TranslationManager.translate("%s(%s)"), group.name,
               group.pin));
         if (group.chatType == 2) {
            groupInfo.setText(String.format(
                  TranslationManager.translate("%s，%d人"),
                  TranslationManager.translate("私人团"),
                  group.getMemberCount()));
         } else {
            groupInfo.setText(String.format(
                  TranslationManager.translate("%s，%d人"),
                  TranslationManager.translate("公开团"),
                  group.getMemberCount()));
         }
      } else {
         title.setText(String.format(
               TranslationManager.translate("%s(%s)"),
               pendingGroup.groupChatName, pendingGroup.groupChatPin));
         groupInfo.setText(String.format(
               TranslationManager.translate("%s，%d人"),
               TranslationManager.translate("私人团"),
               pendingChat == null ? 0 : pendingChat.getMemberCount()));
      }

      View memberListHeader = ShellApp
            .inflateLayout(LayoutRes.pk_dialog_group_info_header);
      ((TextView) memberListHeader.findViewById(ViewIds.group_bulletin))
            .setText(TranslationManager.translate("公告："));
      bulletinText = (TextView) memberListHeader
            .findViewById(ViewIds.group_bulletin_msg);

      ImageView editBulletin = (ImageView) memberListHeader
            .findViewById(ViewIds.group_bulletin_edit);
      View privacyLayout = memberListHeader
            .findViewById(ViewIds.group_privacy_layout);
      ((TextView) memberListHeader
            .findViewById(ViewIds.group_privacy))
            .setText(TranslationManager.translate("隐私设置"));
      memberListHeader
            .findViewById(ViewIds.group_bulletin_layout)
            .setOnClickListener(null);

      // Only the owner of a joined group opened as from type 0 gets bulletin editing and the
      // privacy control; everyone else has both hidden.
      if (group != null) {
         bulletinText.setText(group.bulletin);
         if (fromType == 0
               && group.ownerId == AppConfig.getAccountId()) {
            editBulletin.setOnClickListener(this);
            // API 14 and up get a Spinner. Older versions get a clickable text that opens a choice
            // list in onClick.
            boolean isAPI14OrHigher = false;
            if (Build.VERSION.SDK_INT >= 14) {
               isAPI14OrHigher = true;
            } else {
               isAPI14OrHigher = false;
            }
            if (isAPI14OrHigher) {
               memberListHeader.findViewById(ViewIds.group_privacy_text)
                     .setVisibility(View.GONE);
               privacySpinner = (Spinner) memberListHeader
                     .findViewById(ViewIds.group_privacy_spinner);
               privacySpinner.setVisibility(View.VISIBLE);
               // Row order matters: row 0 is private and row 1 public, matching
               // syncPrivacySelection and the position checks in onItemSelected.
               List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
               HashMap<String, String> privacy_item = new HashMap<String, String>();
               privacy_item.put("KEY",
                     TranslationManager.translate("私人团"));
               HashMap<String, String> social_item = new HashMap<String, String>();
               social_item.put("KEY",
                     TranslationManager.translate("公开团"));
               list.add(privacy_item);
               list.add(social_item);
               SimpleAdapter spinnerAdapter = new SimpleAdapter(context,
                     list, LayoutRes.pk_floating_spinner,
                     new String[] { "KEY" },
                     new int[] { ViewIds.spinner_text });
               privacySpinner.setAdapter(spinnerAdapter);
               privacySpinner.setOnItemSelectedListener(this);
               // Posted rather than called directly, so the selection is applied later from the
               // spinner's message queue, with the adapter and listener already in place.
               privacySpinner.post(new RefreshPrivacyTask(this));
            } else {
               memberListHeader
                     .findViewById(ViewIds.group_privacy_spinner)
                     .setVisibility(View.GONE);
               privacyText = (TextView) memberListHeader
                     .findViewById(ViewIds.group_privacy_text);
               privacyText.setVisibility(View.VISIBLE);
               syncPrivacySelection();
               privacyText.setOnClickListener(this);
            }
            // The bottom view is hidden only for the owner.
            memberListHeader.findViewById(ViewIds.group_bottom_view)
                  .setVisibility(View.GONE);
         } else {
            editBulletin.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
         }
      } else {
         // hide privacy and set bulletin
         privacyLayout.setVisibility(View.GONE);
         editBulletin.setVisibility(View.GONE);
         bulletinText.setText(pendingChat == null ? ""
               : pendingChat.bulletin);
      }

      // The field memberList is the ListView, and the local of the same name declared next holds
      // the UserInfo rows. From here on, this.memberList always means the view.
      memberList = (ListView) rootView.findViewById(ViewIds.group_member_list);
      List<UserInfo> memberList = new ArrayList<UserInfo>();
      GroupChat fakeGroup = null;
      if (group != null) {
         memberList.addAll(group.getSortedMembers());
         fakeGroup = group;
         // member states older than 30 minutes are reset
         if (System.currentTimeMillis() - group.lastUpdateTime > 1800000L) {
            for (UserInfo user : memberList) {
               user.isMuted = false;
            }
         }

      } else if (pendingChat != null) {
         memberList.addAll(pendingChat.getSortedMembers());
         fakeGroup = pendingChat;
      }
      // The last argument is true only for from type 0. fakeGroup stays null when a pending
      // request failed to parse, and the list is then empty.
      memberAdapter = new MemberListAdapter(this.memberList, memberList, fakeGroup,
            dialogHost.session, new MemberClickHandler(this), fromType == 0);

      if (group != null && fromType == 0) {
         // The room timeout check runs only for a joined group opened as from type 0.
         GameManager.getInstance().checkRoomTimeout(group);
      }

      Button addMember = (Button) rootView.findViewById(ViewIds.group_add);
      addMember.setText(TranslationManager.translate("添加成员"));
      Button chat = (Button) rootView.findViewById(ViewIds.group_chat);
      chat.setText(TranslationManager.translate("对话"));
      Button exitOrApply = (Button) rootView.findViewById(ViewIds.group_exit);
      exitOrApply.setText(TranslationManager.translate("退出"));
      // Type 0 shows chat and exit, plus add-member for the owner. Type 2 hides both and relabels
      // exit as join. A pending request shows only exit, which withdraws it, plus a waiting
      // footer.
      if (group != null) {
         if (fromType == 0) {
            if (group.ownerId == AppConfig.getAccountId()) {
               addMember.setVisibility(View.VISIBLE);
               addMember.setOnClickListener(this);
            } else {
               addMember.setVisibility(View.GONE);
            }
            chat.setVisibility(View.VISIBLE);
            chat.setOnClickListener(this);

            exitOrApply.setVisibility(View.VISIBLE);
            exitOrApply.setOnClickListener(this);
         } else if (fromType == 2) {
            addMember.setVisibility(View.GONE);
            chat.setVisibility(View.GONE);

            exitOrApply.setVisibility(View.VISIBLE);
            exitOrApply.setText(TranslationManager.translate("加入"));
            exitOrApply.setOnClickListener(this);
         }
      } else {
         // if only the pending request, add a "waiting approval" view in
         // footer
         View footer = ShellApp
               .inflateLayout(LayoutRes.pk_dialog_group_info_footer);
         TextView text = (TextView) footer
               .findViewById(ViewIds.group_info_footer_text);
         text.setText(TranslationManager.translate("等待团长验证通过你的申请"));

         addMember.setVisibility(View.GONE);
         chat.setVisibility(View.GONE);

         exitOrApply.setVisibility(View.VISIBLE);
         exitOrApply.setOnClickListener(this);
         // Header and footer are added before setAdapter, since older ListView versions reject
         // them once an adapter is set. Both are non-selectable.
         this.memberList.addFooterView(footer, null, false);
      }
      this.memberList.addHeaderView(memberListHeader, null, false);
      this.memberList.setAdapter(memberAdapter);
   }
   @Override
   public void onEvent(Object publisher, int type, Object... arg) {
      switch (type) {
      case 34: {
         // arg[0] is unboxed as a Long, so events 34, 62, 60 and 61 must carry the id as their
         // first argument.
         long id = (Long) arg[0];
         if (group != null && group.getGroupId() == id) {
            new CallbackTask(groupListener, 16777221).post(null);
         }
         break;
      }

      case 21: {
         new CallbackTask(groupListener, 16777222).post(null);
         break;
      }

      case 59: {
         // Event 59 is the only one that forwards its first argument to the listener.
         new CallbackTask(groupListener, 16777223).post(arg[0]);
         break;
      }

      case 62:
         long groupId = (Long) arg[0];
         if (group != null && group.getGroupId() == groupId) {
            new CallbackTask(groupListener, 16777222).post(null);
         }
         break;

      case 60:
      case 61: {
         long update_id = (Long) arg[0];
         // Request events compare against the pending request's id, so they do nothing for a
         // joined group.
         if (pendingGroup != null && update_id == pendingGroup.groupChatId) {
            new CallbackTask(groupListener, 16777224).post(null);
         }
         break;
      }
      case 65: {
         new CallbackTask(groupListener, 16777225).post(null);
         break;
      }
      case 64: {
         new CallbackTask(groupListener, 16777226).post(null);
         break;
      }
      default:
         break;
      }
   }

   @Override
   public View getRootView() {
      return rootView;
   }

   @Override
   public void onRebind(Bundle data) {
   }

   @Override
   public int getType() {
      return 5;
   }

   @Override
   public void onResume() {
      // Reloads the bulletin and members from group, picking up changes made while the panel was
      // paused. A pending-request view is not refreshed.
      if (group != null) {
         bulletinText.setText(group.bulletin);
         memberAdapter.setItems(group.getSortedMembers());
      }
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onPause() {

   }

   @Override
   public void onStop() {
   }

   @Override
   public void onDestroy() {
      // Removes exactly the ids the constructor added.
      MessageDispatcherFactory.getInstance().unsubscribe(34, this);
      MessageDispatcherFactory.getInstance().unsubscribe(21, this);
      MessageDispatcherFactory.getInstance().unsubscribe(59, this);
      MessageDispatcherFactory.getInstance().unsubscribe(62, this);
      MessageDispatcherFactory.getInstance().unsubscribe(60, this);
      MessageDispatcherFactory.getInstance().unsubscribe(61, this);
      MessageDispatcherFactory.getInstance().unsubscribe(65, this);
      MessageDispatcherFactory.getInstance().unsubscribe(64, this);
   }

   @Override
   public void onBack() {
      goBack();
   }

   @Override
   public boolean handleBackKey() {
      return false;
   }

   @SuppressWarnings("deprecation")
   @Override
   public final void onClick(View v) {
      if (v.getId() == ViewIds.group_privacy_text) {
         String[] choices = new String[] { TranslationManager.translate("私人团"),
               TranslationManager.translate("公开团") };
         // Action codes pair with choices by index, and the picked code reaches groupListener.
         int[] actions = new int[] { 16777227, 16777228 };
         dialogHost.showChoices(choices, actions, groupListener);

      } else if (v.getId() == ViewIds.group_add) {
         Bundle extra = new Bundle();
         extra.putLong("EXT_GROUP_ID", group.getGroupId());
         dialogHost.openPanel(7, extra);

         // Each tracked action logs a stat event with the group's game id and group id.
         StatLoggers.getLoginLog().log(
               new StatEvent(21611)
                     .addString("game_id", group.gameId).addLong(
                           "group_id", group.getGroupId()));

      } else if (v.getId() == ViewIds.group_chat) {
         Bundle extra = new Bundle();
         extra.putLong("EXT_CHATROOM_ID", group.getGroupId());
         dialogHost.openPanel(2, extra);
         StatLoggers.getLoginLog().log(
               new StatEvent(21610)
                     .addString("game_id", group.gameId).addLong(
                           "group_id", group.getGroupId()));

      } else if (v.getId() == ViewIds.group_exit) {
         // With no network, every from type gets only the no-network alert.
         if (StringUtil.isNetworkAvailable()) {
            if (fromType == 2) {
               // A join is sent only while this game's request count is below
               // AppConfig.getUserType(). For example, with a limit of 3 and 3 requests, the limit
               // alert shows instead and no invite is sent.
               int currentAttending = GameManager.getInstance().countRequests(dialogHost.session.gameId);
               if (currentAttending < AppConfig.getUserType()) {
                  dialogHost.showWaiting(TranslationManager.translate("正在处理..."));
                  ChatManager.getInstance().sendGroupInvite(group.pin, group.gameId, groupListener);
               } else {
                  dialogHost.showAlert(
                        String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), AppConfig.getUserType()),
                        null, new String[] { TranslationManager.translate("确定") }, null, null, null);
               }
               // Logged whether or not the invite was sent.
               StatLoggers.getLoginLog().log(
                     new StatEvent(21612)
                           .addString("game_id", group.gameId).addLong(
                                 "group_id", group.getGroupId()));

            } else {
               String message = TranslationManager.translate("确定离开当前游戏团？");
               if (group != null) {
                  // session.updateTime is compared with the group id. When they are equal, the
                  // confirmation names the group.
                  if (dialogHost.session.updateTime == group.getGroupId()) {
                     message = String.format(
                           TranslationManager.translate("%s(%s)为当前通话的游戏团，确认要退出？"),
                           group.name, group.pin);
                  }
               } else if (pendingGroup != null) {
                  message = String.format(
                        TranslationManager.translate("撤销%s(%s)的申请？"),
                        pendingGroup.groupChatName,
                        pendingGroup.groupChatPin);
               }
               // Confirm and cancel carry the two action codes by index, and the chosen code goes
               // to groupListener.
               dialogHost.showAlert(message, null, new String[] {
                           TranslationManager.translate("确认"),
                           TranslationManager.translate("取消") }, new int[] {
                           16777219, 16777220 }, groupListener, null);
            }
         } else {
            dialogHost.showAlert(
                  TranslationManager.translate("没有网络"), null,
                  new String[] { TranslationManager.translate("确定") },
                  null, null, null);
         }

      } else if (v.getId() == ViewIds.dialog_title_layout) {
         goBack();
      } else if (v.getId() == ViewIds.group_bulletin_edit) {
         // The edit listener is set only for owners of a joined group, and this check still guards
         // the bundle.
         if (group != null) {
            Bundle info = new Bundle();
            info.putLong("EXT_GROUP_ID", group.getGroupId());
            dialogHost.openPanel(6, info);
         }
      }
   }

   @Override
   public final void onItemSelected(AdapterView<?> parent, View view,
         int position, long id) {
      // chat type 1 is public, 2 is private
      if (skipFirstSelection) {
         skipFirstSelection = false;
      } else if (position == 0) {
         // A request is sent only when the pick differs from chatType. The echo from
         // syncPrivacySelection selecting the current value therefore sends nothing.
         if (group.chatType == 1) {
            dialogHost.showWaiting(TranslationManager.translate("正在处理..."));
            // Keeps the current name and bulletin and changes only the type, with a 20000 ms
            // timer. The result goes to responseListener.
            new SetGroupChatProfileRequest(responseListener, String.valueOf(group.getGroupId()),
                  group.name, 2, group.bulletin).startTimer(20000L);
         }
      } else if (position == 1) {
         if (group.chatType == 2) {
            // While getMemberInfoList is non-empty, going public is replaced by an alert. Only its
            // first button has an action code, 16777216, for groupListener.
            if (!group.getMemberInfoList().isEmpty()) {
               dialogHost.showAlert(
                     TranslationManager.translate("有未处理的加团申请"),
                     TranslationManager.translate("处理后才能修改此设置项"),
                     new String[] {
                           TranslationManager.translate("处理申请"),
                           TranslationManager.translate("取消") },
                     new int[] { 16777216 }, groupListener, null);
            } else {
               dialogHost.showWaiting(TranslationManager.translate("正在处理..."));
               new SetGroupChatProfileRequest(responseListener, String.valueOf(group.getGroupId()),
                     group.name, 1, group.bulletin).startTimer(20000L);
            }
         }
      }
   }

   @Override
   public final void onNothingSelected(AdapterView<?> arg0) {
   }
}
