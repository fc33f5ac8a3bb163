/*
 * A chat panel hosted by an AlertPanelManager: it inflates the chat layout, binds a one-to-one
 * conversation with the user given by EXT_MONET_ID, lists stored messages and keeps the title's
 * name, status and avatar current. The host drives it through onCreate, onResume, onPause,
 * onRebind and onDestroy. Both onCreate and onRebind run setupChat, and detachChat undoes
 * setupChat's status packet and subscriptions. Helper objects built with a back-reference to this
 * page read and write its package-private fields, and dispatcher and network results reach the
 * page as codes posted to handler.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;
import java.util.Timer;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.ModeListener;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.BlockUsersRequest;
import fentario.mchatcore.request.UnblockUsersRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.chat.ChatListAdapter;
import fentario.mchatcore.ui.chat.ChatListHost;
import fentario.mchatcore.ui.chat.MessageHolderFactory;
import fentario.mchatcore.ui.chat.MessageViewFactory;
import fentario.mchatcore.uinew.ChatSingleInputType;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;

/**
 * Reports panel type 1, and finish asks the host to close panel 1, so the two values must stay
 * equal.
 */
public final class PkChatPage implements AlertPanel {
  public PkChatPage(Context context, AlertPanelManager parent) {
    host = parent;
    this.context = context;
    // Field initializers run before this body, so clickListener is already built when it is
    // attached here. The root view and the in-page dialog container both route taps to it.
    rootView = LayoutInflater.from(context).inflate(LayoutRes.pk_dialog_chat, null, false);
    rootView.setOnClickListener(clickListener);
    rootView
        .findViewById(ViewIds.pk_dialog_chat_inpage_dialog)
        .setOnClickListener(clickListener);

    rootView.findViewById(ViewIds.pk_dialog_chat_title_back).setOnClickListener(clickListener);
    rootView.findViewById(ViewIds.pk_dialog_chat_title_right).setOnClickListener(clickListener);

    nameView = (TextView) rootView.findViewById(ViewIds.pk_dialog_chat_title_name);
    statusView = (TextView) rootView.findViewById(ViewIds.pk_dialog_chat_title_status);
  }

  AlertPanelManager host = null;
  DialogPanel popup = null;
  /**
   * Stays -1 until setupChat reads EXT_MONET_ID, which yields 0 when absent. onResume consults the
   * block list only when monetId > 0.
   */
  int monetId = -1;
  ChatListItem conversation = null;
  private MessageViewFactory viewFactory = null;
  ChatListAdapter adapter = null;

  View rootView = null;
  PluginChatInput chatInput = null;

  PullToRefreshListView pullRefreshList = null;
  ListView listView = null;
  TextView addFriendButton = null;
  TextView blockFriendButton = null;
  TextView nameView;

  TextView statusView;
    /**
     * Name pushed into conversation.setName during setup and on every resume; event 21 can
     * overwrite it with the conversation's name.
     */
    String sessionName;
    /**
     * Set by event 2 with bit 0x1000. While true, detachChat sends no closing status packet, and
     * onResume clears it again.
     */
    boolean historyFlag = false;
  /**
   * Written by events 17 and 25 and read by refreshTitleBar to pick the status text.
   */
  ChatSingleInputType typingState = ChatSingleInputType.TYPE_DEFAULT;

  /**
   * Only one timer is kept: each typing or recording refresh cancels the previous timer before
   * scheduling a new one.
   */
  Timer typingTimer = null;
  Context context;
  private View.OnClickListener clickListener = new ChatHeaderClickListener(this);

  /**
   * Replaces any visible popup with a LoadingDialog inside the in-page dialog container. A null or
   * empty message falls back to a translated default. The dialog is stored in popup so
   * dismissLoadingDialog and dismissPopup can close it.
   */
  private void showLoading(String message) {
    String msg = message;
    if (StringUtil.isEmpty(msg)) {
      msg = TranslationManager.translate("正在处理..."/* 正在处理... */);
    }

    dismissPopup();

    LoadingDialog dialog =
        new LoadingDialog((ViewGroup) rootView.findViewById(ViewIds.pk_dialog_chat_inpage_dialog),
            handler);
    dialog.showLoading(msg);
    popup = dialog;
  }

  // shows the session name, and the online, typing or recording state of the other user
  void refreshTitleBar() {
    nameView.setText(conversation != null ? conversation.name : "");
    String status;
    // Only type 256 sessions get status text; all other sessions end with an empty, hidden status
    // line.
    if (conversation != null && conversation.type == 256) {
      UserInfo info = ((ConversationSession) conversation).conversationInfo;
      // Precedence is: blocked; then not muted, which shows the last-online time, or nothing when
      // lastActiveTime is 0; then, with network, text chosen by typingState; otherwise empty.
      if (BlockList.getInstance().isBlocked(info.userId)) {
        status = TranslationManager.translate(TranslationManager.translate("已被拉入黑名单"));
      }
      else if (!info.isMuted) {
        if (info.lastActiveTime > 0L) {
          status = ChatTimeFormatter.formatLastOnline(info.lastActiveTime);
        }
        else {
          status = "";
        }
      }
      else if (StringUtil.isNetworkAvailable()) {
        switch (typingState) {
          case TYPE_DEFAULT:
            if (StringUtil.isEmpty(info.lastEventName)) {
              status = TranslationManager.translate("在线");
              break;
            }
            status = String.format(TranslationManager.translate("在玩-%s"), info.lastEventName);
            break;
          case TYPE_TYPING:
            // Each typing refresh schedules a ResetModeTimerTask 15000 ms out, so repeated events
            // push the deadline on. For example, events at 0 s and 10 s leave one task due at 25
            // s.
            if (typingTimer != null) {
              typingTimer.cancel();
            }
            typingTimer = new Timer();
            typingTimer.schedule(new ResetModeTimerTask(this, (byte) 0), 15000L);
            status = TranslationManager.translate(
                String.format(TranslationManager.translate("%s正在输入…"), conversation.name));
            break;
          case TYPE_RECORDING:
            if (typingTimer != null) {
              typingTimer.cancel();
            }
            typingTimer = new Timer();
            typingTimer.schedule(new ResetModeTimerTask(this, (byte) 0), 15000L);
            status = TranslationManager.translate(
                String.format(TranslationManager.translate("%s正在录音…"), conversation.name));
            break;
          default:
            status = "";
            break;
        }
      }
      else {
        status = "";
      }
    }
    else {
      status = "";
    }

    // The view is hidden first and shown only for non-empty text. Clearing the drawables when
    // getStatusIcon returns 0 keeps a previous icon from lingering.
    statusView.setVisibility(View.GONE);
    if (!StringUtil.isEmpty(status)) {
      statusView.setVisibility(View.VISIBLE);
      statusView.setText(status);
      if (getStatusIcon() > 0) {
        Drawable drawable = rootView.getContext().getResources().getDrawable(getStatusIcon());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statusView.setCompoundDrawables(drawable, null, null, null);
      }
      else {
        statusView.setCompoundDrawables(null, null, null, null);
      }
    }
  }

  /**
   * Builds list decorations, resolves peer, name and conversation from the bundle, binds input and
   * adapter and, for type 256, announces status and subscribes the private events. Runs from
   * onCreate and again from onRebind after detachChat.
   */
  private void setupChat(Bundle bundle) {

    // initialize chat list view
    pullRefreshList =
        (PullToRefreshListView) rootView.findViewById(ViewIds.pk_dialog_chat_pull_refresh_list);
    listView = (ListView) pullRefreshList.getRefreshableView();

    pullRefreshList.setOnSizeChangedCallback(new ScrollToBottomListener(this));

    pullRefreshList.getLoadingLayoutProxy().setPullLabel(TranslationManager.translate("下拉刷新"/* 下拉刷新 */));
    pullRefreshList.getLoadingLayoutProxy().setReleaseLabel(
        TranslationManager.translate("松开可以加载"/* 松开可以加载 */));
    pullRefreshList.getLoadingLayoutProxy().setRefreshingLabel(TranslationManager.translate("加载中…"/* 加载中… */));
    listView.setCacheColorHint(0);

    listView.setDividerHeight(0);
    listView.setClickable(false);
    listView.setFocusable(false);
    listView.setFocusableInTouchMode(false);
    listView.setSelector(ColorIds.dj_page_bg_color);

    // Header and footer are added only once. On rebind addFriendButton is already set, so the list
    // keeps a single header.
    if (addFriendButton == null) {
      LinearLayout header =
          (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_listview_header);
      addFriendButton = (TextView) header.findViewById(ViewIds.chatHeaderAddFriend);
      addFriendButton.setVisibility(View.GONE);
      addFriendButton.setText(TranslationManager.translate("加为朋友"/* 加为朋友 */));
      addFriendButton.setOnClickListener(clickListener);
      blockFriendButton = (TextView) header.findViewById(ViewIds.chatHeaderBlockFriend);
      blockFriendButton.setVisibility(View.GONE);
      blockFriendButton.setText(TranslationManager.translate("拉入黑名单"/* 拉入黑名单 */));
      blockFriendButton.setOnClickListener(clickListener);
      listView.addHeaderView(header);

      // invisible footer view at the end of the list
      TextView footer = new TextView(rootView.getContext());
      footer.setText("footer view");
      footer.setVisibility(View.INVISIBLE);
      listView.addFooterView(footer);
    }

    listView.setOnTouchListener(new HideKeyboardOnTouch(this));
    pullRefreshList.setOnRefreshListener(refreshListener);

    // restore extra data
    monetId = bundle.getInt("EXT_MONET_ID", 0);
    sessionName = bundle.getString("EXT_SESSION_NAME");

    sessionName = ContactsManager.getInstance().getDisplayName(monetId, sessionName);
    UserInfo user = ContactsManager.getInstance().getContact(monetId);
    if (user != null && !StringUtil.isEmpty(user.description)) {
      sessionName = user.description;
    }
    // An existing private session is preferred, with getOrCreateSession as a fallback. If both
    // return null, the page closes and the rest of setup is skipped.
    conversation = ChatManager.getInstance().getPrivateSession(monetId);
    if (conversation == null) {
      conversation = ChatManager.getInstance().getOrCreateSession(monetId);
    }

    // close the page if there is no conversation
    if (conversation == null) {
      dismissPopup();
      finish();
    }
    else {
      if (StringUtil.isEmpty(sessionName)) {
        sessionName = conversation.name;
      }
      conversation.setName(sessionName);

      // bind chat input
      if (chatInput == null) {
        // The input view is looked up once but rebound on every setup, so a rebind attaches it to
        // the new listener state.
        chatInput = (PluginChatInput) rootView.findViewById(ViewIds.pk_dialog_chat_input_container);
      }
      chatInput.bind(inputListener, host.session);

      if (BlockList.getInstance().isBlocked(monetId)) {
        ShellApp.showLongToast(TranslationManager.translate("此用户已在黑名单里"/* 此用户已在黑名单里 */));
        chatInput.setEnabledByBlock(false);
      }
      else {
        chatInput.setEnabledByBlock(true);
      }

      UserInfo info = ((ConversationSession) conversation).conversationInfo;
      refreshBlockButtons();

      // create factory & setup adapter
      viewFactory = new MessageHolderFactory(monetId);
      MessageStore store = MessageStore.getInstance();
      // Loads at most 20 messages for this peer, passing Integer.MAX_VALUE as the upper bound.
      List messages =
          store.getMessagesByMonetBefore(20, monetId, Integer.MAX_VALUE);
      adapter =
          new ChatListAdapter(rootView.getContext(), messages, viewFactory, adapterListener, true);
      listView.setAdapter(adapter);

      // The event types subscribed here must match those unsubscribed in detachChat and onDestroy,
      // or the listener stays registered after the chat closes.
      if (conversation.type == 256) {
        PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateStatus(
            ((ConversationSession) conversation).conversationInfo.userId, true, true));
        MessageDispatcherFactory.getInstance().subscribe(8, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(17, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(25, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(11, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(13, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(12, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(21, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(33, eventListener);
        MessageDispatcherFactory.getInstance().subscribe(27, eventListener);
      }

      updateAvatar();
    }
  }

  /**
   * Only a LoadingDialog is closed, and any other kind of popup stays open.
   */
  void dismissLoadingDialog() {
    if (popup != null && popup instanceof LoadingDialog) {
      popup.dismiss();
      popup = null;
    }
  }

  /**
   * Shows the loading dialog and sends a BlockUsersRequest for the peer. PkChatRequestCallback
   * forwards the outcome to handler as code 8200.
   */
  void sendContactRequest() {
    showLoading((String) null);
    UserInfo info = ((ConversationSession) conversation).conversationInfo;
    new BlockUsersRequest(new PkChatRequestCallback(this), info.userId).send();
  }

  /**
   * Logs stat event 21588 with the game id and target, then sends an UnblockUsersRequest whose
   * result goes to BlockResultCallback.
   */
  void sendGameContactRequest() {
    StatLoggers.getLoginLog().log(new StatEvent(21588).addString("game_id", host.session.gameId)
        .addInt("target_id", monetId));
    showLoading((String) null);
    new UnblockUsersRequest(new BlockResultCallback(this), monetId).send();
  }

  /**
   * Returns 0 for no icon. A blocked peer gets ic_block, and a muted peer with network gets
   * dj_online. refreshTitleBar treats any value above 0 as a drawable id.
   */
  final int getStatusIcon() {
    int iconId = 0;

    if (conversation != null && conversation.type == 256) {
      UserInfo user = ((ConversationSession) conversation).conversationInfo;
      if (BlockList.getInstance().isBlocked(user.userId)) {
        iconId = DrawableResources.ic_block;
      }
      else if (StringUtil.isNetworkAvailable() && user.isMuted) {
        iconId = DrawableResources.dj_online;
      }
    }

    return iconId;
  }

  /**
   * Leaves subscriptions 1 and 2 in place, because only onDestroy removes them. Sets listView to
   * null, so setupChat must run again before onResume or onPause touch the list.
   */
  private void detachChat() {
    // keep input draft
    if (conversation != null && chatInput != null) {
      conversation.setDraft(chatInput.getInputDrafts());
    }
    if (listView != null) {
      listView.setAdapter(null);
      listView = null;
    }

    dismissPopup();
    if (chatInput != null) {
      chatInput.reset();
    }

    if (conversation != null && conversation.type == 256) {
      if(!historyFlag) {
        PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateStatus(
          ((ConversationSession) conversation).conversationInfo.userId, false, true));
      }
      MessageDispatcherFactory.getInstance().unsubscribe(8, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(17, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(25, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(11, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(12, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(13, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(21, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(33, eventListener);
      MessageDispatcherFactory.getInstance().unsubscribe(27, eventListener);
    }
  }

  /**
   * Always hides the keyboard. Returns true only when a visible popup was dismissed, which lets
   * onBack and handleBackKey tell whether the back press was consumed.
   */
  final boolean dismissPopup() {
    boolean result = false;

    // dismiss keyboard too
    if (chatInput != null) {
      chatInput.setKeyboardVisible(false);
    }
    if (popup == null || !popup.isVisible()) {
      result = false;
    }
    else {
      popup.dismiss();
      popup = null;
      result = true;
    }

    return result;
  }

  /**
   * An empty URL, or a null from the loader, shows the default avatar. The loader also receives a
   * ChatPeerAvatarCallback bound to this page.
   */
  final void updateAvatar() {
    String url = ((ConversationSession) conversation).conversationInfo.avatar;
    Bitmap bitmap = null;

    if (StringUtil.isEmpty(url)) {
      bitmap = ImageLoader.getDefaultAvatar();
    }
    else {
      bitmap = ImageLoader.loadWeakBitmap(monetId, url, new ChatPeerAvatarCallback(this, (byte) 0));

      if (bitmap == null) {
        bitmap = ImageLoader.getDefaultAvatar();
      }
    }

    ((ImageView) rootView.findViewById(ViewIds.pk_dialog_chat_title_right)).setImageBitmap(bitmap);
  }

  @Override
  public final int getType() {
    return 1;
  }

  /**
   * A back press that closes a popup leaves the page open; the page finishes only when nothing was
   * dismissed.
   */
  @Override
  public final void onBack() {
    AppConfig.isTestMode();

    // ensure a keyboard close before finish current dialog
    if (!dismissPopup()) {
      finish();
    }
  }

  @Override
  public final boolean handleBackKey() {
    return dismissPopup();
  }

  /**
   * Created during field initialization, so the listener exists before onCreate subscribes it.
   */
  private EventHandler eventListener = new PkChatEventListener(this);

  ResultCallback handler = new ChatActionHandler(this);
  /**
   * Hides both buttons for a non-hidden friend. Otherwise add is shown and block is shown, unless
   * the peer is blocked, in which case both are hidden. Does nothing until setupChat has created
   * the header.
   */
  final void refreshBlockButtons() {
    if (conversation != null && addFriendButton != null) {
      UserInfo info = ((ConversationSession) conversation).conversationInfo;
      if (info != null) {
        if (info.friendship != 0 && !info.isHidden) {
          addFriendButton.setVisibility(View.GONE);
          blockFriendButton.setVisibility(View.GONE);
        }
        else {
          addFriendButton.setVisibility(View.VISIBLE);

          if (!BlockList.getInstance().isBlocked(info.userId)) {
            blockFriendButton.setVisibility(View.VISIBLE);
          }
          else {
            addFriendButton.setVisibility(View.GONE);
            blockFriendButton.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  @Override
  public final View getRootView() {
    return rootView;
  }

  /**
   * After onDestroy sets host to null, a late finish call does nothing.
   */
  public final void finish() {
    if (host != null) {
      host.closePanel(1);
    }
  }

  private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new HistoryLoader(this);

  /**
   * Events 1 and 2 are subscribed for the page's whole life, whatever the session type.
   */
  @Override
  public final void onCreate(Bundle panelData) {
    // add subscription
    MessageDispatcherFactory.getInstance().subscribe(2, eventListener);
    MessageDispatcherFactory.getInstance().subscribe(1, eventListener);
    setupChat(panelData);
  }

  @Override
  public final void onDestroy() {
    AppConfig.isTestMode();

    detachChat();

    // Cancelling the timer here stops a pending reset task from running against the torn-down
    // page.
    if (typingTimer != null) {
      typingTimer.cancel();
      typingTimer = null;
    }

    host = null;

    if (rootView != null) {
      rootView
          .findViewById(ViewIds.pk_dialog_chat_inpage_dialog)
          .setOnClickListener(null);
      rootView.findViewById(ViewIds.pk_dialog_chat_title_back).setOnClickListener(null);
      rootView.findViewById(ViewIds.pk_dialog_chat_title_right).setOnClickListener(null);
      rootView = null;
    }

    if (chatInput != null) {
      chatInput.release();
      chatInput = null;
    }

    if (adapter != null) {
      adapter.release();
    }

    conversation = null;
    adapter = null;
    viewFactory = null;

    // unregister event listener
    MessageDispatcherFactory.getInstance().unsubscribe(2, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(1, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(8, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(17, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(25, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(11, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(13, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(12, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(21, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(33, eventListener);
    MessageDispatcherFactory.getInstance().unsubscribe(27, eventListener);
  }

  /**
   * Sets paused so scrollToBottom defers its scroll, and removes the pre-draw listener that
   * onResume added.
   */
  @Override
  public final void onPause() {
    AppConfig.isTestMode();

    paused = true;

    // unregister view
    listView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

    if (conversation != null) {
      conversation.active = false;
    }

    // unregister ui update
    if (adapter != null) {
      adapter.clearMediaCache();
    }

    // cancel PTT listener
    AudioPlayer.getInstance().stopPlayback();
    VoiceRecorder.getInstance().setStopListener((ModeListener) null);
    AudioPlayer.getInstance().setStatusListener((ModeListener) null);

    // Recorder durations are 15000 and 0 while paused, and 15000 and 1000 once onResume runs.
    VoiceRecorder.getInstance().setDurations(15000L, 0L);

  }

  /**
   * Switches the page to a new bundle without recreating it: detach, release the adapter, clear
   * the list, then set up again.
   */
  @Override
  public final void onRebind(Bundle panelData) {
    active = false;

    // shut down current chat first
    detachChat();

    if (conversation != null) {
      conversation.active = false;
      conversation = null;
    }

    if (adapter != null) {
      adapter.release();
    }

    if (pullRefreshList != null) {
      ((ListView) pullRefreshList.getRefreshableView()).setAdapter(null);
    }

    adapter = null;
    viewFactory = null;
    AudioPlayer.getInstance().stopPlayback();

    // setup by bundle
    setupChat(panelData);
  }

  /**
   * Needs chatInput and listView from setupChat. Posts 8192 to handler and replays any scroll that
   * was deferred while paused.
   */
  @Override
  public final void onResume() {
    AppConfig.isTestMode();

    paused = false;
    historyFlag = false;

    if (conversation != null) {
      conversation.setName(sessionName);
    }

    if (monetId > 0 && BlockList.getInstance().isBlocked(monetId)) {
      chatInput.setEnabledByBlock(false);
    }
    else {
      chatInput.setEnabledByBlock(true);
    }
    refreshBlockButtons();

    // register PTT listener
    VoiceRecorder.getInstance().setStopListener(pttListener);
    AudioPlayer.getInstance().setStatusListener(pttListener);

    new CallbackTask(handler, 8192).post(null);

    listView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

    if (pendingScroll) {
      scrollToBottom();
    }

    VoiceRecorder.getInstance().setDurations(15000L, 1000L);
  }

  @Override
  public final void onStart() {
    AppConfig.isTestMode();
  }

  @Override
  public final void onStop() {
    AppConfig.isTestMode();
  }

  private ViewTreeObserver.OnPreDrawListener preDrawListener = new FirstDrawListener(this);

  private ChatListHost adapterListener = new ChatViewCallback(this);
  private ModeListener pttListener = new PkChatPttListener(this);

  ChatOperations inputListener = new ChatInputBridge(this);

  boolean active = false;

  private boolean paused;

  private boolean pendingScroll;

  /**
   * Forces ALWAYS_SCROLL and refreshes the adapter so the list moves to its end, then posts
   * TranscriptModeReset to the list's queue. While paused, pendingScroll stays true so onResume
   * scrolls again.
   */
  void scrollToBottom() {
    pendingScroll = false;
    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    adapter.notifyDataSetChanged();

    listView.post(new TranscriptModeReset(this));
    if (paused) {
      pendingScroll = true;
    }
  }

}
