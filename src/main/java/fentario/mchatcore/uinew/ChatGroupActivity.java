/*
 * Runs the screen for one group chat: it loads the group named by the intent, shows its latest
 * stored messages in a pull-to-refresh list, and wires the input, recording and playback views to
 * it. Background events arrive through onEvent and server replies through the two four-argument
 * onResult overloads. Both only post a CallbackTask with a code such as 8192 or 8198, and the
 * two-argument onResult does the matching UI work. The fields chatGroup, adapter, inputView and
 * listView are built in initFromIntent and torn down by detachChat, which onDestroy and
 * onNewIntent call. onNewIntent rebuilds them for a new group on the same screen. The paused and
 * pendingRefresh flags let a list refresh that arrives while paused be repeated on resume.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.request.GroupChatSettingsRequest;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.ModeListener;
import fentario.mchatcore.ptt.StateListener;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.ui.dialog.TransparentDialog;
import fentario.mchatcore.ui.chat.ChatListAdapter;
import fentario.mchatcore.ui.chat.ChatListHost;
import fentario.mchatcore.ui.chat.SessionHolderFactory;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameLauncher;
import fentario.pk.logic.report2.GameManager;

public class ChatGroupActivity extends BaseActivityNew implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ResultCallback, ResponseCallback {
    static final String TAG = ChatGroupActivity.class.getSimpleName();
    /**
     * Holds -1 only until initFromIntent reads the intent, which gives 0 when the EXT_CHATROOM_ID
     * extra is missing. It is the session key for message loading, event filtering and clearing.
     */
    private long chatRoomId = -1;
    GroupChat chatGroup = null;
    PullToRefreshListView refreshListView = null;
    ListView listView = null;
    private View wallpaperView;
    private Bitmap wallpaperBitmap;
    ChatInputView inputView = null;
    ChatRecordWavePopUp recordWavePopUp = null;
    ChatRecordTipPopUp recordTipPopUp = null;
    private SessionHolderFactory messageSource = null;
    TransparentDialog loadingDialog;
    ChatListAdapter adapter = null;
    private boolean fromShellNotification = false, fromShare = false;
    /**
     * Set by onPause and cleared by onResume. While it is true, refreshMessageList leaves
     * pendingRefresh set so the refresh runs again on resume.
     */
    private boolean paused;
    private boolean pendingRefresh;
    private View rootView;
    /**
     * True after a volume key press has changed the stream volume. It stops auto-repeated presses
     * from replaying the feedback sound. onKeyUp clears it and sounds the final level once.
     */
    private boolean volumeOverridden;
    /**
     * Only reset here, in onNewIntent, before the group is rebuilt.
     */
    boolean needsReload = false;

    // Sets up the list, the input views and the message source for the group named in the intent
    private void initFromIntent(Intent intent) {

        // from pull refresh list view, a listview is returned
        refreshListView = (PullToRefreshListView) findViewById(ViewIds.pg_chat_page_pull_refresh_list);
        // Every list setting below goes to this inner ListView, not to the pull-to-refresh
        // wrapper.
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnSizeChangedCallback(new LoadMoreListener(this));
        refreshListView.getLoadingLayoutProxy().setPullLabel(TranslationManager.translate("下拉刷新"));
        refreshListView.getLoadingLayoutProxy().setReleaseLabel(TranslationManager.translate("松开可以加载"));
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(TranslationManager.translate("加载中…"));

        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setSelector(ColorIds.dj_page_bg_color);

        // The invisible footer takes space at the bottom of the list so that the last message is
        // not flush with the input bar. The text is never shown.
        TextView footerView = new TextView(this);
        footerView.setText("footer view");
        footerView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView);

        listView.setOnTouchListener(new GroupTouchListener(this));
        refreshListView.setOnRefreshListener(this);

        fromShellNotification = intent.getBooleanExtra("EXT_CHAT_FROM_SHELL_NOTIFICATION", false);
        fromShare = intent.getBooleanExtra("EXT_CHAT_FROM_SHARE", false);

        // The group is looked up by this id; when no group is found the screen finishes and the
        // input, adapter and subscriptions below are never set up.
        chatRoomId = intent.getLongExtra("EXT_CHATROOM_ID", 0);

        chatGroup = ChatManager.getInstance().getGroup(chatRoomId);

        if (chatGroup == null) {
            finish();
            return;
        }
        chatGroup.setName(chatGroup.name);
        inputView = (ChatInputView) findViewById(ViewIds.chat_inputview);
        inputView.init(this, inputCallback);
        inputView.setEnabledByBlock(true);

        recordWavePopUp = (ChatRecordWavePopUp) findViewById(ViewIds.chat_record_wave_layout);
        recordWavePopUp.init(this, inputCallback);

        recordTipPopUp = (ChatRecordTipPopUp) findViewById(ViewIds.chat_record_tip_layout);
        recordTipPopUp.init(this, inputCallback);

        messageSource = new SessionHolderFactory(chatRoomId);

        MessageStore store = MessageStore.getInstance();
        // Loads up to 20 messages of this session; Integer.MAX_VALUE as the bound means "before
        // any id", so the newest page is shown first. Older pages come from onPullDownToRefresh.
        List<ChatMessage> list = store.getMessagesBySessionBefore(20, chatRoomId, Integer.MAX_VALUE);
        // The adapter is created before updateWallpaper runs, because updateWallpaper calls
        // adapter.setBackgroundBrightly.
        adapter = new ChatListAdapter(this, list, messageSource, recordCallback);

        listView.setAdapter(adapter);
        
        refreshActionBar();

        updateWallpaper();
        // These four subscriptions are matched by the four unsubscribes in detachChat. onEvent
        // handles event types 21, 27, 33 and 54 only because of them.
        MessageDispatcherFactory.getInstance().subscribe(33, this);
        MessageDispatcherFactory.getInstance().subscribe(21, this);
        MessageDispatcherFactory.getInstance().subscribe(27, this);
        MessageDispatcherFactory.getInstance().subscribe(54, this);

        // Removed again in onPause.
        listView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Synchronized so the teardown, which saves the draft and clears the list and input, runs as
     * one step. It is called from onDestroy and from onNewIntent before the fields are rebuilt.
     */
    private synchronized void detachChat() {
        if (chatGroup != null && inputView != null) {
            // Input state 1 is stored when the talk (voice) input is showing and 0 otherwise,
            // together with the typed draft. This lets the group restore both the next time it is
            // opened.
            if (inputView.isTalkShown()) {
                chatGroup.setInputState((byte) 1);
            } else {
                chatGroup.setInputState((byte) 0);
            }
            chatGroup.setDraft(inputView.getInputDrafts());
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (inputView != null) {
            inputView.clear();
            inputView = null;
        }
        MessageDispatcherFactory.getInstance().unsubscribe(33, this);
        MessageDispatcherFactory.getInstance().unsubscribe(21, this);
        MessageDispatcherFactory.getInstance().unsubscribe(27, this);
        MessageDispatcherFactory.getInstance().unsubscribe(54, this);
    }

    final void refreshMessageList() {
        // The flag is cleared before the work. If the screen is paused it is set again, so
        // onResume calls this method once more.
        pendingRefresh = false;
        // Always-scroll mode makes the list jump to the newest row when notifyDataSetChanged adds
        // data. The posted runnable runs after that layout pass.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter.notifyDataSetChanged();
        listView.post(new GroupTranscriptModeRunnable(this));
        if (paused) {
            pendingRefresh = true;
        }
    }

    /**
     * Loads the group's wallpaper into the full-screen ImageView and picks text colours to suit
     * it. It runs on create and on every onRestart, because onStop recycles the bitmap.
     */
    private void updateWallpaper() {
        if (wallpaperView == null) {
            wallpaperView = (ImageView) findViewById(ViewIds.wallpaper);
            wallpaperView.setLayoutParams(new FrameLayout.LayoutParams(AppConfig.getScreenWidth(), AppConfig.getScreenHeight()));
        }

        // The old bitmap is detached from the view before it is recycled, so the view never draws
        // a recycled bitmap.
        if (wallpaperBitmap != null) {
            wallpaperView.setBackgroundDrawable(null);
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
        
        wallpaperBitmap = chatGroup.loadWallpaper();

        if (wallpaperBitmap != null) {
            BitmapDrawable backgroundDrawable = new BitmapDrawable(null, wallpaperBitmap);

            float[] hsv = StringUtil.getBitmapHsv(wallpaperBitmap);
            // Only a wallpaper with both saturation and brightness under 0.5 counts as dark. For
            // example, hsv 0.3 and 0.4 is dark and gets the light system-message colour, while 0.3
            // and 0.6 is bright and gets the dark colour.
            boolean brightlyPapered = (hsv[1] < 0.5 && hsv[2] < 0.5) ? false : true;
            adapter.setBackgroundBrightly(brightlyPapered);
            int footViewTextRes = !brightlyPapered ? ColorIds.chat_system_message_light_color
                    : ColorIds.chat_system_message_dark_color;
            refreshListView.setTextColor(getResources().getColor(footViewTextRes));

            if (chatGroup.hasTiledWallpaper()) {
                backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            wallpaperView.setBackgroundDrawable(backgroundDrawable);
        } else {
            wallpaperView.setBackgroundDrawable(null);
        }
    }

    /**
     * Field initializers run when the activity object is built, before any lifecycle call, so both
     * callbacks already exist when initFromIntent hands them to the input views and the adapter.
     */
    private ChatOperations inputCallback = new GroupChatSendCallback(this);
    private ChatListHost recordCallback = new GroupChatAdapterCallback(this);

    @Override
    public final void onResult(int what, Object data) {
        // Each code comes from a CallbackTask posted elsewhere in this class. 8192 comes from
        // onStart and event 21, 8196 from event 27, 8197 from the clear-history alert, and 8198 or
        // 8199 from the notification-setting request's reply.
        switch (what) {
        case 8192:
            inputCallback.refresh();
            break;
        case 8193:
            finish();
            break;
        case 8196:
            adapter.reset();
            break;
        case 8197:
            MessageManager.getInstance().clearConversation(chatRoomId);
            break;
        case 8198:
            // Asks the group to take the opposite of its current notify flag. Only when that call
            // returns true is the flag, read again after the call, sent with the group id as a
            // string. The menu is then invalidated so onPrepareOptionsMenu relabels the notice
            // item, and the progress shown by the menu handler is hidden.
            if (chatGroup.toggleNotify(!chatGroup.notifyEnabled)) {
                ChatManager.getInstance().sendFlag(chatGroup.getGroupId() + "", chatGroup.notifyEnabled);
            }
            supportInvalidateOptionsMenu();
            hideProgress();
            break;
        case 8199:
            hideProgress();
            ShellApp.showLongToast(TranslationManager.translate("失败"));
            break;
        default:
            break;
        }
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // if the application is not ready and push is not enabled,
        // go to the main page instead
        if (!ShellApp.isReady() && !PushClient.getInstance().isEnabled()) {
            // With CLEAR_TOP, any activities above an existing MainActivity are closed, and this
            // screen finishes without building its views.
            Intent it = new Intent(ShellApp.getInstance(), MainActivity.class);
            it.setAction(Intent.ACTION_MAIN);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        } else {
            // The soft keyboard stays hidden when the screen opens, so the message list is visible
            // first.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setContentView(LayoutRes.dj_pg_chat_group);
            rootView = findViewById(ViewIds.root);

            initFromIntent(getIntent());

            AudioPlayer.getInstance().setModeListener(pttCallback);

            // Restores the video URI saved in onSaveInstanceState. This lets a capture that was in
            // progress when the activity was recreated still be handled by the input view.
            if (savedInstanceState != null) {
                Uri videoUri = savedInstanceState.getParcelable("KEY_VIDEO_URI");
                inputView.videoUri = videoUri;
            }
        }
    }

    StateListener pttCallback = new GroupPttStateListener(this);
    ModeListener pttStateListener = new GroupRecordListener(this);

    @Override
    protected final void onToggle(boolean show) {
        super.onToggle(show);
    }

    @Override
    protected final boolean shouldFinishFor(int id) {
        return super.shouldFinishFor(id);
    }

    @Override
    protected final String getTitleText() {
        return chatGroup == null ? "" : chatGroup.name;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        List<ChatMessage> messages = null;

        try {
            // The id of the oldest message on screen is the bound for the next older page. An
            // empty list uses Integer.MAX_VALUE, so the page starts from the newest message.
            int begId = adapter.getCount() > 0 ? ((ChatMessage) adapter.getItem(0)).getMessageId() : Integer.MAX_VALUE;
            messages = adapter.loadRangeFrom(chatRoomId, begId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception leaves messages null. The updater is still posted, with no delay, so the
        // pull-to-refresh state is ended either way. A non-empty page is applied after 250 ms.
        boolean scroll = messages != null && messages.size() > 0;
        refreshListView.postDelayed(new MessageListUpdater(this, messages), scroll ? 250 : 0);
    }
    
    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected final String getSubtitle() {
        // Substitutes the visible member count into the translated template; for example, 12
        // visible members fills %d with 12.
        return chatGroup == null ? "" : String.format(TranslationManager.translate("%d位团员"), chatGroup.getVisibleMemberCount());
    }

    @Override
    protected final int getDefaultMenuId() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored entirely, including by the input view. Every OK result
        // first goes to inputView.handleActivityResult, then to the request-specific cases below.
        if (resultCode != Activity.RESULT_OK)
            return;
        inputView.handleActivityResult(requestCode, data);
        switch (requestCode) {
        // 8195 is the request code of the group info screen started from the info menu item;
        // EXIT_DELETE true closes this chat as well.
        case 8195:
            Bundle result = data.getExtras();
            boolean exitDelete = result.getBoolean("EXIT_DELETE", false);
            if (exitDelete) {
                finish();
            }
            result.getBoolean("EXIT_SET_WALLPAPER", false);
            break;
        case 2003:
            if (data.getExtras().getBoolean("EXT_DELETE", false))
                finish();
            break;
        case 28752:
            // The friends picked from the add-members item, invited as GroupInfoActivity does.
            ChatManager.getInstance().sendMemberList(chatRoomId, data.getIntegerArrayListExtra("ON_SELELCT_MORE_PARTICIPANT_RESULT"),
                    data.getStringArrayListExtra("ON_SELELCT_MORE_PARTICIPANT_RESULT_NAME"), null);
            break;
        }
    }

    @Override
    public void onClick(View v) {
      
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The open-game item stays hidden unless the group's game is known to GameManager. The
        // wallpaper item is always hidden, so its menu branch is not reachable from this menu.
        getSupportMenuInflater().inflate(MenuIds.dj_menu_group_chat, menu);

        menu.findItem(ViewIds.dj_menu_attachment).setTitle(TranslationManager.translate("Attachment"));

        menu.findItem(ViewIds.dj_menu_open_game).setTitle(TranslationManager.translate("打开游戏"));
        if (null != chatGroup && null != GameManager.getInstance().getGame(chatGroup.gameId))
            menu.findItem(ViewIds.dj_menu_open_game).setVisible(true);

        menu.findItem(ViewIds.dj_menu_info).setTitle(TranslationManager.translate("游戏团信息"));

        menu.findItem(ViewIds.dj_menu_add).setTitle(TranslationManager.translate("添加成员"));

        menu.findItem(ViewIds.dj_menu_wallpaper).setTitle(TranslationManager.translate("Chat Wallpaper"));
        menu.findItem(ViewIds.dj_menu_clear).setTitle(TranslationManager.translate("清空对话记录"));
        menu.findItem(ViewIds.dj_menu_wallpaper).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void onDestroy() {
        // detachChat runs before the adapter is released, because it still reads inputView to save
        // the draft.
        detachChat();
        
        if (adapter != null) {
            adapter.release();
        }
        chatGroup = null;
        adapter = null;
        messageSource = null;
        AudioPlayer.getInstance().setModeListener(null);
        MessageDispatcherFactory.getInstance().unsubscribe(33, this);
        MessageDispatcherFactory.getInstance().unsubscribe(21, this);
        MessageDispatcherFactory.getInstance().unsubscribe(27, this);
        MessageDispatcherFactory.getInstance().unsubscribe(54, this);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            // Back is always consumed. The screen exits only when neither the emoticon panel nor
            // the action menu is visible; otherwise the visible one is closed instead.
            if (!inputView.hideEmoticonsIfVisible() && !inputView.hideActionMenuIfVisible()) {
                exitToMain();
            }
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            AudioManager audioManager = ShellApp.getAudioManager();
            int currentVolume = audioManager.getStreamVolume(AudioPlayer.getInstance().getStreamType());

            // Above zero, the volume drops by one step. The sound flag is added only on the first
            // press of a series, while volumeOverridden is false. For example, at 5 the first
            // press sets 4 with a sound, auto-repeats go down to 3 and 2 silently, and onKeyUp
            // replays the sound at 2.
            if (currentVolume > 0) {

                // Xiaomi devices use adjustSuggestedStreamVolume on the default stream. Other
                // devices set the AudioPlayer stream's volume directly.
                if (Build.MANUFACTURER != null && Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {
                    audioManager
                            .adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.USE_DEFAULT_STREAM_TYPE,
                                    volumeOverridden ? AudioManager.FLAG_SHOW_UI
                                            : AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                } else {
                    audioManager.setStreamVolume(AudioPlayer.getInstance().getStreamType(), currentVolume - 1,
                            volumeOverridden ? AudioManager.FLAG_SHOW_UI
                                    : AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                volumeOverridden = true;
            } else {
                if (Build.MANUFACTURER != null && Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {
                    audioManager
                            .adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.USE_DEFAULT_STREAM_TYPE,
                                    AudioManager.FLAG_SHOW_UI);
                } else {
                    audioManager.setStreamVolume(AudioPlayer.getInstance().getStreamType(), 0,
                            AudioManager.FLAG_SHOW_UI);
                }
                volumeOverridden = false;
            }
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
            AudioManager audioManagerUp = ShellApp.getAudioManager();
            int maxVolume = audioManagerUp.getStreamMaxVolume(AudioPlayer.getInstance().getStreamType());
            int currentVolumeUp = audioManagerUp.getStreamVolume(AudioPlayer.getInstance().getStreamType());
            // The raise mirrors the lowering branch. At the maximum, an earlier raise in this
            // press series re-applies the maximum once with sound and clears the flag, and other
            // presses do nothing.
            if (currentVolumeUp < maxVolume) {
                if (Build.MANUFACTURER != null && Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {
                    audioManagerUp.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.USE_DEFAULT_STREAM_TYPE,
                            volumeOverridden ? AudioManager.FLAG_SHOW_UI
                                    : AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                } else {
                    audioManagerUp.setStreamVolume(AudioPlayer.getInstance().getStreamType(), currentVolumeUp + 1,
                            volumeOverridden ? AudioManager.FLAG_SHOW_UI
                                    : AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                volumeOverridden = true;
            } else {
                if (volumeOverridden) {
                    if (Build.MANUFACTURER != null && Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {
                        audioManagerUp.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE,
                                AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        audioManagerUp.setStreamVolume(AudioPlayer.getInstance().getStreamType(), maxVolume,
                                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                    volumeOverridden = false;
                }
            }
            return true;
        }

        // Keys other than back and the two volume keys are left to the base activity.
        return super.onKeyDown(keyCode, event);
    }

    private void exitToMain() {
        // Entry from a notification or a share first brings up MainActivity with CLEAR_TOP, so
        // leaving this chat returns to the main screen.
        if (fromShellNotification || fromShare) {
            Intent it = new Intent(this, MainActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
        finish();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            // Re-applies the current level with sound and UI once when the press series changed
            // the volume, as audible feedback for the level that was reached. Both volume keys are
            // consumed either way.
            if (volumeOverridden) {
                volumeOverridden = false;
                AudioManager audioManager = ShellApp.getAudioManager();
                int streamVolume = audioManager.getStreamVolume(AudioPlayer.getInstance().getStreamType());
                audioManager.setStreamVolume(AudioPlayer.getInstance().getStreamType(), streamVolume,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        needsReload = false;

        // The old group's draft and input state are saved and its subscriptions dropped before the
        // fields are replaced. The group is also marked inactive and playback stopped, so nothing
        // from the old group carries over into the rebuilt screen.
        detachChat();

        if (chatGroup != null) {
            chatGroup.active = false;
            chatGroup = null;
        }

        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        messageSource = null;
        AudioPlayer.getInstance().stopPlayback();
        initFromIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            exitToMain();
        } else if (itemId == ViewIds.dj_menu_info) {
            StatLoggers.getLoginLog().log(new StatEvent(21108).addString("game_id", chatGroup.gameId)
                    .addLong("group_id", chatGroup.getGroupId()));
            Intent it = new Intent(this, GroupInfoActivity.class);
            it.putExtra("GROUP_HOLDER_ID", chatRoomId);
            // Request code 8195 is handled in onActivityResult, where EXIT_DELETE true finishes
            // this screen.
            startActivityForResult(it, 8195);
        } else if (itemId == ViewIds.dj_menu_attachment) {
            inputView.showAttachMenu(rootView);
        } else if (itemId == ViewIds.dj_menu_add) {
            // At or above the server member limit only a dialog is shown. Otherwise, the chosen
            // friends come back under request code 28752.
            if (chatGroup.getMemberCount() >= ServerConfig.ApiUrls.groupMemberUpperLimit) {
                ShellApp.showConfirmDialog(this, null, TranslationManager.translate("达到人数上限"), null, null);
            } else {
                Intent it2 = new Intent(this, SelectMulityContactActivity.class);
                it2.putExtra("select_type", "SELECT_TYPE_ADD_GROUP_BUDDY");
                it2.putExtra("name_group_holder_id", chatGroup.getGroupId());
                startActivityForResult(it2, 28752);
            }
        } else if (itemId == ViewIds.dj_menu_wallpaper) {
            Intent it = new Intent(this, WallpaperActivity.class);
            it.putExtra("sessionid", chatGroup.getGroupId());
            startActivityForResult(it, 12288);
        } else if (itemId == ViewIds.dj_menu_clear) {
            StatLoggers.getLoginLog().log(new StatEvent(21109).addString("game_id", chatGroup.gameId)
                    .addLong("group_id", chatGroup.getGroupId()));
            // The alert is shown only when the store holds messages for the session, and
            // confirming it posts 8197, whose clearConversation deletes them (and their files).
            List<ChatMessage> stored = MessageStore.getInstance().getMessagesBySessionBefore(1, chatRoomId, Integer.MAX_VALUE);
            boolean hasData = stored != null && !stored.isEmpty();
            if (hasData) {
                AlertHelper helper = new AlertHelper(this, 8197, 0, 0, 0, null);
                helper.showAlert(this, null, TranslationManager.translate("清除对话纪录"), TranslationManager.translate("确定"),
                        TranslationManager.translate("取消"));
            }
        } else if (itemId == ViewIds.dj_menu_open_game) {
            StatLoggers.getLoginLog().log(new StatEvent(21107).addString("game_id", chatGroup.gameId)
                    .addLong("group_id", chatGroup.getGroupId()));
            GameInfo gameInfo = GameManager.getInstance().getGame(chatGroup.gameId);
            if (null != gameInfo) {
                boolean bSuc = GameLauncher.launchGameApp(ChatGroupActivity.this, gameInfo, null, false);

                if (!bSuc) {
                    Toast.makeText(ChatGroupActivity.this, TranslationManager.translate("打开失败"), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (itemId == ViewIds.pk_message_notice) {
            // The progress stays up until the reply arrives: event 71 success posts 8198 and
            // failure posts 8199, and both hide it. The request asks for the opposite of the
            // current notify flag, with a 20-second timer.
            showProgress(TranslationManager.translate("正在处理..."));
            StatLoggers
                    .getLoginLog()
                    .log(new StatEvent(chatGroup.notifyEnabled ? 21110 : 21111).addString("game_id", chatGroup.gameId).addLong(
                    "group_id", chatGroup.getGroupId()));
            new GroupChatSettingsRequest(this, "" + chatGroup.getGroupId(), !chatGroup.notifyEnabled).startTimer(20 * 1000L);
        }

        // Every item, including unknown ones, is reported as handled.
        return true;
    }    
    @Override
    protected void onPause() {
        // Marks the group as not in the foreground on every pause, and does the same in onStop and
        // onNewIntent. Any voice recording in progress is stopped.
        if (chatGroup != null)
            chatGroup.active = false;

        if (inputView != null) {
            ChatInputView.stopRecordingIfActive();
        }

        paused = true;
        // Pairs with the listener added in initFromIntent.
        listView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        super.onPause();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (null != chatGroup && null != GameManager.getInstance().getGame(chatGroup.gameId)) {
            // Run on each menu display, so the open-game item follows the game list and the notice
            // title follows the current notify flag.
            menu.findItem(ViewIds.dj_menu_open_game).setVisible(true);
        } else
            menu.findItem(ViewIds.dj_menu_open_game).setVisible(false);
        if (null != chatGroup) {
            if (chatGroup.notifyEnabled)
                menu.findItem(ViewIds.pk_message_notice).setTitle(TranslationManager.translate("关闭消息提醒"));
            else
                menu.findItem(ViewIds.pk_message_notice).setTitle(TranslationManager.translate("打开消息提醒"));
        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    protected void onRestart() {
        // Reloads the wallpaper that onStop recycled. It then lets the input view deliver any
        // result it is still holding.
        updateWallpaper();
        if (inputView != null)
            inputView.dispatchPendingResult();
        super.onRestart();
    }
    @Override
    protected void onResume() {
        if (chatGroup != null)
            chatGroup.setName(chatGroup.name);

        // Keyboard state and the paused flag are reset before any refresh that was held back while
        // paused is replayed.
        inputView.setKeyboardState(false, true);
        paused = false;

        if (pendingRefresh)
            refreshMessageList();

        super.onResume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_VIDEO_URI", inputView.videoUri);
    }
    @Override
    protected void onStart() {
        // These listeners are set here and cleared in onStop, so recorder and player callbacks
        // reach only a started screen. Posting 8192 makes onResult refresh the input callback.
        VoiceRecorder.getInstance().setStopListener(pttStateListener);
        AudioPlayer.getInstance().setStatusListener(pttStateListener);
        new CallbackTask(this, 8192).post(null);
        super.onStart();
    }
    @Override
    protected void onStop() {
        if (chatGroup != null)
            chatGroup.active = false;

        if (adapter != null) {
            // Frees memory held while the screen is not visible: the adapter's media cache and the
            // wallpaper bitmap, which onRestart reloads. Playback and any loading dialog are
            // stopped as well.
            adapter.clearMediaCache();
        }

        if (wallpaperView != null) {
            if (wallpaperView != null && wallpaperBitmap != null) {
                wallpaperView.setBackgroundDrawable(null);
                wallpaperBitmap.recycle();
                wallpaperBitmap = null;
            }
        }

        AudioPlayer.getInstance().stopPlayback();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onStop();

        MessageDispatcherFactory.getInstance().subscribe(54, this);

        VoiceRecorder.getInstance().setStopListener(null);
        AudioPlayer.getInstance().setStatusListener(null);
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }
    
    @Override
    public final void onResult(int groupHoldId, int eventId, int sessionId, TimedRequest request) {
        // Failure reply for the notification-setting request (event 71); the UI work is posted to
        // onResult as 8199.
        if (eventId == 71) {
            new CallbackTask(this, 8199).post(null);
        }
    }

    @Override
    public final void onResult(int groupHoldId, int eventId, Object eventDataObject, TimedRequest request) {
        // Success reply for the same request; posted to onResult as 8198, which flips the flag and
        // updates the menu.
        if (eventId == 71) {
            new CallbackTask(this, 8198).post(null);
        }
    }

   @Override
   public final void onEvent(Object source, int eventType, Object... param) {
        switch (eventType) {
        case 21:
            // param[0] is a list of chat items. The first group with this group's id replaces the
            // held chatGroup reference, so later reads see the updated object, and then input is
            // refreshed through 8192.
            ArrayList<ChatListItem> list = (ArrayList<ChatListItem>) param[0];
            for (ChatListItem contactListItem : list) {
                if (contactListItem instanceof GroupChat) {
                    GroupChat g = (GroupChat) contactListItem;
                    if (g.getGroupId() == chatGroup.getGroupId()) {
                        chatGroup = g;
                        new CallbackTask(ChatGroupActivity.this, 8192).post(null);
                        break;
                    }
                }
            }
            break;
        case 27:
            // Only a Long id equal to this chat's session resets the adapter, through 8196. Other
            // ids and types are ignored.
            if (param[0] instanceof Long) {
                long groupId = ((Long)param[0]).longValue();
                if ( groupId == chatRoomId ) {
                    new CallbackTask(this, 8196).post(null);
                }
            }
            break;
        case 33:
            AppConfig.reload();
            new CallbackTask(this, 8194).post(null);
            break;

        case 54: {
            // param[1] is the session id and param[0] the payload. The payload is passed to
            // ErrorDialogListener with code 1 only when it concerns this chat.
            long sessionId = (Long) param[1];
            if (sessionId == chatRoomId) {
                new CallbackTask(new ErrorDialogListener(this), 1).post(param[0]);
            }
            break;
        }
        default:
            // Event types not listed here go to the base activity.
            super.onEvent(source, eventType, param);
            break;
        }
    }

    /**
     * Registered on the list's view tree in initFromIntent and removed in onPause.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new GroupPreDrawListener(this);

}
