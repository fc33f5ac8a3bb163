/*
 * Chat panel for one group room, driven by an AlertPanelManager host through onCreate, onRebind,
 * onResume, onPause and onDestroy. setupRoom wires the list, input, adapter and message
 * subscriptions for the room id in the bundle, and teardownRoom undoes that work before a rebind
 * or destroy. The small listener classes each hold this page and reach its package-private fields
 * directly, for example to hide the keyboard or call scrollToBottom. Scrolling to the latest
 * message works by briefly enabling always-scroll transcript mode. The paused and scrollPending
 * flags hold that scroll back until onResume.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.List;

import fentario.mchatcore.ColorIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.ModeListener;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.ui.chat.ChatListAdapter;
import fentario.mchatcore.ui.chat.ChatListHost;
import fentario.mchatcore.ui.chat.SessionHolderFactory;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class PkGroupChatPage implements AlertPanel
{
    /**
     * Shows alerts, supplies the input session and closes the panel; it is cleared in onDestroy,
     * after which closePage does nothing.
     */
    AlertPanelManager host = null;
    /**
     * hideInputAndDialog dismisses this panel when it is visible and then drops the reference.
     */
    DialogPanel dialog = null;
    View rootView = null;
    PullToRefreshListView refreshList = null;
    ListView listView = null;
    PluginChatInput chatInput = null;
    /**
     * -1 until setupRoom reads the bundle; a bundle without EXT_CHATROOM_ID gives 0 instead.
     */
    long roomId = -1;
    GroupChat chatRoom = null;
    private SessionHolderFactory messageProvider = null;
    ChatListAdapter adapter = null;
    /**
     * Cleared on rebind so that InitialLayoutListener scrolls the new room to the bottom on its
     * next draw.
     */
    boolean preDrawDone = false;
    private boolean paused;
    /**
     * Records that scrollToBottom ran while paused, so onResume runs it again.
     */
    private boolean scrollPending;

    private TextView titleName, titleStatus;

    /**
     * Each listener object is created once per page, so the same instance reaches both subscribe
     * and unsubscribe, and both add and remove calls.
     */
    private View.OnClickListener clickListener = new DialogTitleClickListener(this);
    private ModeListener pttListener = new PttStateListener(this);
    ResultCallback roomEventListener = new DialogMessageHandler(this);
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new HistoryRefreshListener(this);
    private ChatListHost adapterListener = new ChatPageCallback(this);
    ChatOperations inputListener = new GroupChatInputListener(this);
    private EventHandler messageListener = new GroupChatEventObserver(this);
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new InitialLayoutListener(this);
    Context context;

    public PkGroupChatPage(Context context,
                       AlertPanelManager host)
    {
        this.host = host;
        this.context = context;

        // Inflated with no parent. Title clicks and title views are bound once here, while all
        // room-specific wiring waits for setupRoom.
        rootView = LayoutInflater.from(context).inflate(LayoutRes.pk_dialog_chat, null, false);
        rootView.setOnClickListener(clickListener);
        rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_inpage_dialog).setOnClickListener(clickListener);
        rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_title_back).setOnClickListener(clickListener);
        rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_title_right).setOnClickListener(clickListener);

        titleName = ((TextView) rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_title_name));
        titleStatus = ((TextView) rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_title_status));
    }

    private void setupRoom(Bundle extras)
    {

        // Looked up again on every setup because teardownRoom sets listView to null.
        refreshList = (PullToRefreshListView) rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_pull_refresh_list);
        listView = refreshList.getRefreshableView();
        refreshList.setOnSizeChangedCallback(new ListSizeListener((this)));

        refreshList.getLoadingLayoutProxy().setPullLabel(TranslationManager.translate("下拉刷新"));
        refreshList.getLoadingLayoutProxy().setReleaseLabel(TranslationManager.translate("松开可以加载"));
        refreshList.getLoadingLayoutProxy().setRefreshingLabel(TranslationManager.translate("加载中…"));

        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setSelector(ColorIds.dj_page_bg_color);

        // An INVISIBLE footer, unlike a GONE one, still takes its height, which leaves a blank gap
        // below the last message.
        TextView footerView = new TextView(rootView.getContext());
        footerView.setText("footer view");
        footerView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView);
        listView.setOnTouchListener(new GroupChatHideKeyboardOnTouch((this)));

        refreshList.setOnRefreshListener(refreshListener);

        roomId = extras.getLong("EXT_CHATROOM_ID", 0);
        chatRoom = ChatManager.getInstance().getGroup(roomId);

        // For an unknown room the adapter, input binding and subscriptions stay unset, and the
        // host is asked to close the panel.
        if (chatRoom == null)
        {
            hideInputAndDialog();
            closePage();
            return;
        }
        chatRoom.setName(chatRoom.name);
        ChatManager.getInstance().sendGroupFlag(chatRoom, true);
        // The input view is found only once and is reused across rebinds; teardownRoom resets it
        // rather than dropping it.
        if (chatInput == null)
            chatInput = (PluginChatInput) rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_input_container);
        chatInput.bind(inputListener, host.session);
        chatInput.setEnabledByBlock(true);
        messageProvider = new SessionHolderFactory(roomId);
        // The initial history query passes a count of 20, the room id and Integer.MAX_VALUE.
        List array = MessageStore.getInstance().getMessagesBySessionBefore(20, roomId, Integer.MAX_VALUE);
        adapter = new ChatListAdapter(rootView.getContext(), array, messageProvider, adapterListener, true);

        listView.setAdapter(adapter);

        // Reads chatRoom fields, so it can only run after the null check above.
        updateHeader();

        // chat event codes this page listens to
        MessageDispatcherFactory.getInstance().subscribe(33, messageListener);
        MessageDispatcherFactory.getInstance().subscribe(21, messageListener);
        MessageDispatcherFactory.getInstance().subscribe(27, messageListener);
        MessageDispatcherFactory.getInstance().subscribe(54, messageListener);
        MessageDispatcherFactory.getInstance().subscribe(57, messageListener);
        MessageDispatcherFactory.getInstance().subscribe(58, messageListener);

        // Gives -1 when the extra is absent, and then no alert is shown. A value of 0 shows a
        // title and message with button codes 8198 and 8199. The values 1 and 2 show one message
        // with codes 8200 and 8201 and pass showType as the extra argument.
        int showType = extras.getInt("EXT_SHOW_SWITCH_NOTICE", -1);
        if (showType == 0)
        {
            host.showAlert(String.format(TranslationManager.translate("成功创建%s(%s)"), chatRoom.name, chatRoom.pin),
                    TranslationManager.translate("是否将此团切换为当前通话的游戏团？"), new String[]{
                            TranslationManager.translate("切换"),
                            TranslationManager.translate("取消")}, new int[]{
                    8198, 8199}, roomEventListener, null);
        }
        else if (showType == 1 || showType == 2)
        {
            host.showAlert(
                    String.format(TranslationManager.translate("成功加入%s(%s)，是否将此团切换为当前通话的游戏团？"), chatRoom.name, chatRoom.pin),
                    null, new String[]{
                            TranslationManager.translate("切换"),
                            TranslationManager.translate("取消")}, new int[]{
                    8200, 8201},
                    roomEventListener, Integer.valueOf(showType));
        }
    }

    /**
     * The draft is saved first, while the old room and input still hold it. After that the adapter
     * is detached, listView is cleared, the input is reset and all six subscriptions taken in
     * setupRoom are dropped.
     */
    private void teardownRoom()
    {
        if (chatRoom != null && chatInput != null)
            chatRoom.setDraft(chatInput.getInputDrafts());
        if (listView != null)
        {
            listView.setAdapter(null);
            listView = null;
        }
        hideInputAndDialog();
        if (chatInput != null)
        {
            chatInput.reset();
        }
        MessageDispatcherFactory.getInstance().unsubscribe(33, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(21, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(27, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(54, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(57, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(58, messageListener);
    }

    /**
     * Returns true only when a visible dialog was dismissed. Hiding the keyboard alone counts as
     * nothing handled, so onBack then closes the panel.
     */
    final boolean hideInputAndDialog()
    {
        boolean hadPanel = false;
        if (chatInput != null)
            chatInput.setKeyboardVisible(false);
        if (dialog != null && dialog.isVisible())
        {
            hadPanel = true;
            dialog.dismiss();
            dialog = null;
        }
        return hadPanel;
    }

    public final void closePage()
    {
        // Passes the same type that getType returns.
        if (host != null)
            host.closePanel(2);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        setupRoom(bundle);
    }

    @Override
    public final View getRootView()
    {
        return rootView;
    }

    /**
     * Order matters here: teardownRoom saves the draft to the old chatRoom before chatRoom is
     * cleared below, and setupRoom runs last with the new bundle.
     */
    @Override
    public final void onRebind(Bundle bundle)
    {
        preDrawDone = false;

        teardownRoom();

        if (chatRoom != null)
        {
            chatRoom.active = false;
            chatRoom = null;
        }
        if (adapter != null)
        {
            adapter.release();
        }
        adapter = null;
        messageProvider = null;

        AudioPlayer.getInstance().stopPlayback();

        setupRoom(bundle);
    }

    @Override
    public final int getType()
    {
        return 2;
    }

    @Override
    public final void onResume()
    {
        // If the room is gone, for instance removed while the panel was paused, the panel closes
        // here before any listener is registered.
        if (ChatManager.getInstance().getGroup(roomId) == null)
        {
            closePage();
            return;
        }

        AppConfig.isTestMode();
        if (chatRoom != null)
            chatRoom.setName(chatRoom.name);

        // Paired with the removal in onPause, so the pre-draw listener is attached only between
        // resume and pause.
        listView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        VoiceRecorder.getInstance().setStopListener(pttListener);
        AudioPlayer.getInstance().setStatusListener(pttListener);

        new CallbackTask(roomEventListener, 8192).post(null);

        // paused is cleared first so that the deferred scroll below completes instead of being
        // marked as pending again.
        paused = false;
        if (scrollPending)
            scrollToBottom();

        VoiceRecorder.getInstance().setDurations(15000L, 1000L);
    }

    @Override
    public final void onPause()
    {
        AppConfig.isTestMode();

        paused = true;
        // Removes the listener added in onResume; the same preDrawListener instance is needed for
        // the removal to match.
        listView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        if (chatRoom != null)
            chatRoom.active = false;
        if (adapter != null)
            adapter.clearMediaCache();

        AudioPlayer.getInstance().stopPlayback();

        MessageDispatcherFactory.getInstance().subscribe(54, messageListener);

        // Unhooks the listeners set in onResume, so recorder and player callbacks no longer reach
        // a paused page.
        VoiceRecorder.getInstance().setStopListener(null);
        AudioPlayer.getInstance().setStatusListener(null);
        VoiceRecorder.getInstance().setDurations(15000L, 0L);

    }

    @Override
    public final void onStart()
    {
        AppConfig.isTestMode();
    }

    @Override
    public final void onStop()
    {
        AppConfig.isTestMode();
    }

    @Override
    public final void onDestroy()
    {
        AppConfig.isTestMode();

        // teardownRoom runs while rootView and chatInput still exist, because it saves the draft
        // and resets the input.
        teardownRoom();

        if (rootView != null)
        {
            rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_inpage_dialog).setOnClickListener(null);
            rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_title_back).setOnClickListener(null);
            rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_title_right).setOnClickListener(null);
            rootView = null;
        }
        // Once host is null, any later closePage call does nothing.
        host = null;
        if (chatInput != null)
        {
            chatInput.release();
            chatInput = null;
        }
        if (adapter != null)
        {
            adapter.release();
        }

        chatRoom = null;
        adapter = null;
        messageProvider = null;

        AudioPlayer.getInstance().setModeListener(null);
        MessageDispatcherFactory.getInstance().unsubscribe(33, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(21, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(27, messageListener);
        MessageDispatcherFactory.getInstance().unsubscribe(54, messageListener);
    }

    @Override
    public final void onBack()
    {
        AppConfig.isTestMode();

        // A back press first dismisses an open dialog; the panel closes only when there was no
        // dialog to dismiss.
        if (!hideInputAndDialog())
        {
            closePage();
        }
    }

    @Override
    public final boolean handleBackKey()
    {
        // Returns true to the caller when the key was used up by dismissing a dialog.
        return hideInputAndDialog();
    }

    final void updateHeader()
    {
        titleName.setText(chatRoom != null ? chatRoom.name : "");
        // For example, with 12 visible members the template's %d is filled with 12. The status
        // text is empty only when chatRoom is null, and then the status line stays GONE.
        String status = chatRoom != null ? String.format(TranslationManager.translate("%d位团员"), Integer.valueOf(chatRoom.getVisibleMemberCount())) : "";
        titleStatus.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(status))
        {
            titleStatus.setVisibility(View.VISIBLE);
            titleStatus.setText(status);
            titleStatus.setCompoundDrawables(null, null, null, null);
        }

        ImageView gameHeader = (ImageView) rootView.findViewById(fentario.mchatcore.ViewIds.pk_dialog_chat_title_right);
        // BitmapLoadCallback applies a loaded bitmap only while this tag still names the room.
        gameHeader.setTag(Long.valueOf(roomId));
        // Icon priority: the room avatar when no game is found, else the game's drawable icon,
        // else the game's avatar. A null bitmap from the loader shows the default avatar until
        // BitmapLoadCallback delivers the image.
        GameInfo game = GameManager.getInstance().getGame(chatRoom.gameId);

        if (game == null)
        {
            Bitmap pic = ImageLoader.loadWeakBitmap(1, chatRoom.avatar, new BitmapLoadCallback(
                    (this), roomId));
            gameHeader.setImageBitmap(pic == null ? ImageLoader.getDefaultAvatar() : pic);
        }
        else if (game.getIcon() != null)
        {
            gameHeader.setImageDrawable(game.getIcon());
        }
        else
        {
            Bitmap pic = ImageLoader.loadWeakBitmap(1, game.avatar, new BitmapLoadCallback((this), roomId));
            gameHeader.setImageBitmap(pic == null ? ImageLoader.getDefaultAvatar() : pic);
        }

        gameHeader.setOnClickListener(clickListener);
    }

    final void scrollToBottom()
    {
        // The flag is cleared here and set again at the end when paused, so a scroll requested
        // while paused is run again by onResume.
        scrollPending = false;
        // scroll to the end once, then switch auto-scrolling off again
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // notifyDataSetChanged triggers the layout that, in ALWAYS_SCROLL mode, moves the list to
        // its last row. ResetTranscriptTask later turns the mode off so that later updates do not
        // force the view down.
        adapter.notifyDataSetChanged();
        listView.post(new ResetTranscriptTask((this)));
        if (paused)
            scrollPending = true;
    }
}
