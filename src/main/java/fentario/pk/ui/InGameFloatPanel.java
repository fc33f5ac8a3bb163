/*
 * Runs an in-game floating overlay made of three WindowManager windows: a draggable home-button
 * panel, a remove bar at the bottom centre, and a preview strip near the top. Touches on the home
 * button go through onHomeTouchMove and onHomeTouchUp, which drag and snap the panel, offer to
 * hide it over the remove bar, stop push-to-talk recording, or toggle the navigation panel.
 * Opening navigation makes relayoutFloat turn the panel full-screen and focusable, and
 * hideNavigation shrinks it back. Dispatcher events in onEvent and recorder results in onResult
 * are mostly turned into CallbackTask codes, which onResult handles by updating tips, icons and
 * badges. show() adds the windows and subscribes, and release() unsubscribes and removes them, so
 * show() must run first.
 */
package fentario.pk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.RecordingCallback;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;
import fentario.pk.logic.report2.BitmapLoadCallback;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;
import fentario.pk.logic.report2.InviteClickListener;
import fentario.pk.logic.report2.PkDialogManager;
import fentario.pk.logic.struct.FloatVoiceIndicator;
import fentario.pk.logic.struct.FloatingSettingCallback;

/**
 * One object receives four kinds of calls: view clicks, recorder results through onResult, input
 * levels through onLevel, and dispatcher events through onEvent. The touch, long-click, navigation
 * and popup listeners are separate classes that call back into the package-private fields and
 * static helpers below.
 */
public class InGameFloatPanel implements View.OnClickListener, ResultCallback, RecordingCallback, EventHandler {

    public static final String LOG_TAG = InGameFloatPanel.class.getSimpleName();
    /**
     * The MSG_ codes are used both as Handler message codes and as codes passed to CallbackTask;
     * onResult switches on the codes it receives, so each value must stay distinct from the
     * recorder result codes 3503, 3504 and 3506.
     */
    static final int MSG_RECORDING_TICK = 8192;
    static final int MSG_VOICE_INDICATOR = 8193;
    static final int MSG_SHOW_PREV_MSG_TIP = 8194;
    static final int MSG_SHOW_SPEAKING_TIP = 8195;
    static final int MSG_HIDE_UNREAD_TIP = 8196;
    static final int MSG_REFRESH_NOTIFICATIONS = 8197;
    static final int MSG_REFRESH_RECORD_ICON = 8198;
    static final int MSG_HIDE_MSG_TIP = 8199;
    static final int MSG_REFRESH_REMOVE_BTN = 8200;
    static final int MSG_CONFLICT_NOTICE = 8201;
    static final int MSG_SHOW_SYS_MSG = 8202;
    static final int MSG_HIDE_SYS_MSG_TIP = 8203;
    /**
     * Static, so every panel instance shares it; each constructor overwrites it with a value
     * scaled to the screen density.
     */
    static float touchSlop = 10f;
    /**
     * recordIcon is the home-button image while idle and recordIconPressed the image while
     * touched; refreshRecordIcon sets both together.
     */
    int recordIcon;
    int recordIconPressed;
    ConfirmDialog dialog;
    /**
     * Reset to 0 whenever recording ends or fails to start.
     */
    long recordSeconds = 0;
    /**
     * touchDownX and touchDownY hold the press offset, which onHomeTouchMove subtracts from the
     * raw screen position so the button keeps the same point under the finger while dragged.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    float touchX = 0;
    float touchY = 0;
    // 0 touched, 1 recording, 2 dragging, 3 idle
    int panelState = 3;
    boolean isDragging = false;
    boolean isRecording = false;
    GameInfo gameInfo;
    DisplayMetrics displayMetrics;//屏幕参数
    FloatLinearLayout floatRoot;
    View statusBarRight;
    TextView statusTextRight;
    ImageView statusVolAdjust;
    View recordingBarRight;
    FloatVoiceIndicator recordingHintRight;
    TextView recordingTimeRight;
    RelativeLayout navigationBar;
    boolean navigationShown;
    FrameLayout detailPanel;
    PkDialogManager detailController;
    /**
     * Handed to collaborating classes through the listener objects; it holds this panel so they
     * can reach its state.
     */
    FloatingSettingCallback stateListener = new PanelStateListener(this);
    @SuppressLint("HandlerLeak")
    Handler handler = new PanelHandler(this);
    /**
     * -1 means no position has been saved yet; relayoutFloat stores the panel's window x and y
     * here the first time it expands to full screen.
     */
    int savedX = -1;
    int savedY = -1;
    WindowManager windowManager;
    Context context;
    AlertPanelManager popupController;
    WindowManager.LayoutParams floatLayoutParams;
    View removeBar;
    WindowManager.LayoutParams removeBarParams;
    RadioGroup navigationRadioGroup;
    boolean removeBarShown;
    boolean removeHighlighted;
    private ImageView newsStatus;

    private TextView navigationBarNewsStatus;
    /**
     * The two guide flags are true only while a one-time guide tip is on screen, so hideNavigation
     * knows which tip to take down.
     */
    boolean createGroupGuidePending;
    boolean voiceGuidePending;
    private RadioButton navigationGroup;
    private RadioButton navigationPublicGroup;
    private RadioButton navigationSetting;
    private RadioButton navigationChatsList;
    private TextView removeText;
    private ImageView removeIcon;
    /**
     * Holds one of two kinds of value: a bare delay in ms when there was nothing unread, or an
     * absolute time in ms when an unread tip was posted. Event 62 tells them apart by comparing
     * with 10000.
     */
    private long voiceTipDeadline;
    /**
     * Set when scheduleHideAfter found the room timed out; event 62 then retries the in-game tip
     * once.
     */
    private boolean pendingVoipTip;
    private View previewView;
    private TextView previewText;
    private WindowManager.LayoutParams previewParams;

    public InGameFloatPanel(GameInfo gameInfo, Context context) {
        floatLayoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) ShellApp.systemService(Context.WINDOW_SERVICE);
        this.gameInfo = gameInfo;
        this.context = context;
        displayMetrics = new DisplayMetrics();
        // Slop of 20 scaled pixels; with a scaled density of 2 a finger must move more than 40 px
        // on either axis before a press becomes a drag.
        touchSlop = 20.0F * AppConfig.getScaledDensity();
        floatLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        floatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are plain offsets from the top-left corner, which the
        // drag code and the saved position in gameInfo depend on.
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatLayoutParams.x = 0;
        floatLayoutParams.y = 0;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Cast to FloatLinearLayout because its keyListener field is set at the end of the
        // constructor.
        floatRoot = (FloatLinearLayout) ShellApp.inflateLayout(LayoutRes.pk_in_game_floating);
        RelativeLayout dialogLayout = (RelativeLayout) floatRoot.findViewById(ViewIds.dialog_root);
        View rootView = floatRoot.findViewById(ViewIds.pop_layout_root);
        popupController = new AlertPanelManager(dialogLayout, rootView, this.gameInfo, context);
        // The popup manager and detail manager are linked both ways: popups report back through
        // popupListener, and pageHandler lets the popup manager drive the detail pages.
        popupController.host = popupListener;
        contentRoot = (LinearLayout) floatRoot.findViewById(ViewIds.content_root);
        homeLayout = floatRoot.findViewById(ViewIds.home_layout);
        homeButton = (ImageView) floatRoot.findViewById(ViewIds.home_button);
        homeButton.setOnTouchListener(touchListener);
        homeButton.setOnLongClickListener(longClickListener);
        homeStatus = (ImageView) floatRoot.findViewById(ViewIds.home_status);
        homeLayoutParams = (RelativeLayout.LayoutParams) homeLayout.getLayoutParams();
        nearHomeLayout = (FrameLayout) floatRoot.findViewById(ViewIds.near_home_layout);
        nearHomeParams = (RelativeLayout.LayoutParams) nearHomeLayout.getLayoutParams();
        statusBarRight = floatRoot.findViewById(ViewIds.status_bar_right);
        statusImgRight = (ImageView) floatRoot.findViewById(ViewIds.status_img_right);
        statusTextRight = (TextView) floatRoot.findViewById(ViewIds.status_text_right);
        statusVolAdjust = (ImageView) floatRoot.findViewById(ViewIds.status_vol_adjust);
        statusVolAdjust.setOnClickListener(this);
        statusBarParams = (FrameLayout.LayoutParams) statusBarRight.getLayoutParams();
        detailPanel = (FrameLayout) floatRoot.findViewById(ViewIds.detail_panel);
        detailPanelParams = (RelativeLayout.LayoutParams) detailPanel.getLayoutParams();
        detailController = new PkDialogManager(detailPanel, popupController, this.gameInfo, context, popupListener);
        popupController.pageHandler = detailController;
        recordingBarRight = floatRoot.findViewById(ViewIds.recoding_bar_right);
        recordingHintRight = (FloatVoiceIndicator) floatRoot.findViewById(ViewIds.recoding_hint_right);
        recordingTimeRight = (TextView) floatRoot.findViewById(ViewIds.recoding_time_right);
        recordingTimeRight.setText("0:00");
        recordingBarParams = (FrameLayout.LayoutParams) recordingBarRight.getLayoutParams();
        newsStatus = (ImageView) floatRoot.findViewById(ViewIds.news_status);
        navigationBar = (RelativeLayout) floatRoot.findViewById(ViewIds.navigation_bar);
        navigationGroup = (RadioButton) floatRoot.findViewById(ViewIds.navigation_group);
        navigationPublicGroup = (RadioButton) floatRoot.findViewById(ViewIds.navigation_public_group);
        navigationSetting = (RadioButton) floatRoot.findViewById(ViewIds.navigation_setting);
        navigationNotifications = (RadioButton) floatRoot.findViewById(ViewIds.navigation_notifications);
        navigationChatsList = (RadioButton) floatRoot.findViewById(ViewIds.navigation_chats_list);
        navigationBarNewsStatus = (TextView) floatRoot.findViewById(ViewIds.navigation_bar_news_status);
        navigationBarParams = (RelativeLayout.LayoutParams) navigationBar.getLayoutParams();
        refreshNotifications();
        navigationRadioGroup = (RadioGroup) floatRoot.findViewById(ViewIds.navigation);
        // All five tabs share one listener, which tells them apart by view.
        navigationGroup.setOnCheckedChangeListener(navCheckedListener);
        navigationPublicGroup.setOnCheckedChangeListener(navCheckedListener);
        navigationSetting.setOnCheckedChangeListener(navCheckedListener);
        navigationNotifications.setOnCheckedChangeListener(navCheckedListener);
        navigationChatsList.setOnCheckedChangeListener(navCheckedListener);
        navigationShown = false;
        floatRoot.setOnClickListener(this);
        detailPanel.setOnClickListener(this);
        refreshStatusIcon();
        refreshRecordIcon();
        // Shows the idle icon that refreshRecordIcon just picked.
        homeButton.setImageResource(recordIcon);
        removeBar = ShellApp.inflateLayout(LayoutRes.pk_in_game_floating_bottom);
        removeIcon = (ImageView) removeBar.findViewById(ViewIds.remove_btn);
        removeText = (TextView) removeBar.findViewById(ViewIds.remove_text);
        removeText.setText(TranslationManager.translate("隐藏话筒"));
        removeBarParams = new WindowManager.LayoutParams();
        removeBarParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        removeBarParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        removeBarParams.format = PixelFormat.RGBA_8888;
        removeBarParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The remove bar sits at the bottom centre; it is added only while dragging and removed on
        // touch-up.
        removeBarParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        removeBarParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        removeBarParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        removeBarShown = false;
        removeHighlighted = false;

        previewView = ShellApp.inflateLayout(LayoutRes.pk_in_game_preview);
        previewText = (TextView) previewView.findViewById(ViewIds.preview_text);
        previewParams = new WindowManager.LayoutParams();
        previewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        previewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        previewParams.format = PixelFormat.RGBA_8888;
        previewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        previewParams.gravity = Gravity.CENTER | Gravity.TOP;
        previewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        previewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Places the preview strip 44 scaled pixels below the top, centred horizontally.
        previewParams.y = (int) (44.0F * AppConfig.getScaledDensity());

        // Back-key presses on the panel go to a BackKeyHandler bound to this panel.
        floatRoot.keyListener = new BackKeyHandler(this);
        // Reads the screen size that snapping and layout use; touch handlers read it again later
        // because rotation can change it.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Java runs field initializers before the constructor body whatever their position in the
     * class, so this listener and the other listener fields exist when the constructor wires them
     * up.
     */
    private CompoundButton.OnCheckedChangeListener navCheckedListener = new NavigationCheckListener(this);
    RadioButton navigationNotifications;
    LinearLayout contentRoot;
    View homeLayout;
    ImageView homeButton;
    private ImageView homeStatus;
    private RelativeLayout.LayoutParams homeLayoutParams;
    private FrameLayout nearHomeLayout;
    private FrameLayout.LayoutParams statusBarParams;
    private RelativeLayout.LayoutParams detailPanelParams;
    private FrameLayout.LayoutParams recordingBarParams;
    private ImageView statusImgRight;
    private RelativeLayout.LayoutParams navigationBarParams;
    private RelativeLayout.LayoutParams nearHomeParams;

    @Override
    public void onClick(View v) {
        // A click on the view whose id is ViewIds.root hides navigation; the volume button opens
        // navigation if needed and selects the settings tab.
        if (v.getId() == ViewIds.root) {
            hideNavigation();
        } else if (v.getId() == ViewIds.status_vol_adjust) {
            if (!navigationBar.isShown()) {
                showNavigation();
            }
            navigationRadioGroup.check(ViewIds.navigation_setting);
        }
    }

    private View.OnTouchListener touchListener = new PanelTouchListener(this);
    private View.OnLongClickListener longClickListener = new VoiceRecordLongClickListener(this);

    static boolean clearDragging(InGameFloatPanel panel) {
        panel.isDragging = false;
        return false;
    }

    static boolean clearRemoveHighlight(InGameFloatPanel panel) {
        panel.removeHighlighted = false;
        return false;
    }

    static ConfirmDialog clearDialog(InGameFloatPanel panel) {
        panel.dialog = null;
        return null;
    }

    static void hidePreview(InGameFloatPanel panel) {
        panel.setPreviewVisible(false);
    }

    /**
     * Without a login it shows a confirm dialog and ignores the event; otherwise a finished touch
     * inside the home layout toggles navigation.
     */
    private void onHomeTouch(MotionEvent event) {
        if (!AppConfig.isLoggedIn()) {
            dialog = new ConfirmDialog(context, TranslationManager.translate("你还没有登录PK应用，现在登录？"), TranslationManager.translate("登录"), TranslationManager.translate("取消"), new InviteCallback(this));
            dialog.show();
        } else if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            // getDrawingRect gives the home layout's own coordinates, which are compared with the
            // event's view-relative x and y, so only a release still over the button counts.
            Rect r = new Rect();
            homeLayout.getDrawingRect(r);
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (y >= r.top && y <= r.bottom && x >= r.left && x <= r.right) {
                // Screen metrics are refreshed before the toggle because showNavigation lays out
                // from them and the device may have rotated.
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                if (!navigationBar.isShown()) {
                    showNavigation();
                } else {
                    hideNavigation();
                }
            }
        }
    }

    /**
     * The time label is updated only while the recording bar is visible, so ticks that arrive
     * after the bar is hidden do nothing.
     */
    static void updateRecordingTime(InGameFloatPanel panel, long seconds) {
        TextView timeView;
        if (panel.recordingBarRight.isShown()) {
            timeView = panel.recordingTimeRight;
        } else {
            timeView = null;
        }
        if (timeView != null) {
            // Seconds map to the label like this: 7 gives "0:07", 42 gives "0:42", and 60 or more
            // gives "1:00".
            timeView.setText(seconds < 10L ? "0:0" + seconds : seconds < 60L ? "0:" + seconds : "1:00");
        }
    }

    /**
     * Handles three cases, chosen by state: recording (state 1), dragging, or a plain tap. The
     * side layout is recomputed first because a drag may have moved the button across the middle
     * of the screen.
     */
    static void onHomeTouchUp(InGameFloatPanel panel, MotionEvent event) {
        panel.layoutNavigationSide();
        if (panel.panelState == 1) {
            if (AppConfig.isLoggedIn()) {
                panel.panelState = 3;
                // When gameInfo.flagged is set, release only returns the state to idle; the
                // push-to-talk bar and recorder are left alone.
                if (!panel.gameInfo.flagged) {
                    panel.recordingTimeRight.setText("0:00");
                    panel.recordingBarRight.setVisibility(View.GONE);
                    panel.recordSeconds = 0L;
                    panel.isRecording = false;
                    panel.handler.removeMessages(MSG_RECORDING_TICK);
                    // Stops the recorder only if it is still running, giving up audio focus first;
                    // the recorder's result comes back through onResult.
                    if (VoiceRecorder.getInstance().isRecording()) {
                        AudioPlayer.getInstance().abandonAudioFocus();
                        VoiceRecorder.getInstance().stopRecording(false);
                    }
                    // With no group for this game, the release is treated as a tap so the
                    // navigation panel opens.
                    if (ChatManager.getInstance().getGroup(panel.gameInfo.updateTime) == null) {
                        panel.onHomeTouch(event);
                    }
                }
            }
        } else if (panel.isDragging) {
            // snap to the nearest screen edge
            if (panel.floatLayoutParams.x < panel.displayMetrics.widthPixels / 2) {
                panel.floatLayoutParams.x = 0;
            } else {
                // Uses the larger screen dimension so the value is at least the screen width in
                // either orientation.
                panel.floatLayoutParams.x = Math.max(panel.displayMetrics.widthPixels, panel.displayMetrics.heightPixels);
            }
            // The overlap is tested while the remove bar is still attached.
            boolean overRemoveBar = panel.isOverlappingRemoveBar();
            panel.removeBarShown = false;
            // The remove bar is removed on every drag end, after the overlap test above has read
            // its position.
            panel.windowManager.removeView(panel.removeBar);
            AppConfig.onDragFinished();
            // Dropping on the remove bar asks for confirmation to hide the panel and logs a stat
            // event for this game id instead of saving the position.
            if (overRemoveBar) {
                panel.dialog = new ConfirmDialog(panel.context, TranslationManager.translate("确认隐藏PK话筒吗？"),
                        TranslationManager.translate("确认"), TranslationManager.translate("取消"), new GameExitCallback(panel));
                panel.dialog.show();
                StatLoggers.getLoginLog().log(new StatEvent(21554).addString("game_id", panel.gameInfo.gameId));
            } else {
                // Applies the snapped x, then stores x in gameInfo.priority and y in
                // gameInfo.playerLimit and saves them, which show() reads back the next time.
                panel.updateFloatLayout();
                GameInfo info = panel.gameInfo;
                int x = panel.floatLayoutParams.x;
                int y = panel.floatLayoutParams.y;
                info.priority = x;
                info.playerLimit = y;
                AppInfoStore.getInstance().save(panel.gameInfo);
            }
        } else {
            // A press that never became a drag or a recording is a tap.
            panel.panelState = 3;
            panel.onHomeTouch(event);
        }
    }

    /**
     * The level shown is |level| / 60, capped at 1; for example -30 gives 0.5, and 75 gives 1.0.
     * Nothing happens while the recording bar is hidden.
     */
    static void updateVoiceLevel(InGameFloatPanel panel, int level) {
        FloatVoiceIndicator indicator = null;
        if (panel.recordingBarRight.isShown()) {
            indicator = panel.recordingHintRight;
        }
        int abs = Math.abs(level);
        float percent = 1.0F;
        if (abs < 60) {
            percent = abs / 60.0F;
        }
        if (indicator != null) {
            indicator.setIndicatorHeightPercent(percent);
        }
    }

    /**
     * Updates the latest touch point, turns a press into a drag, and while dragging moves the
     * window and keeps the remove bar and its highlight in step.
     */
    static void onHomeTouchMove(InGameFloatPanel panel, MotionEvent event) {
        panel.touchX = event.getX();
        panel.touchY = event.getY();
        // A drag can start only from the touched state 0 and only while navigation is closed, so
        // an open panel cannot be moved.
        if (panel.panelState == 0 && !panel.navigationBar.isShown()
                && (Math.abs(panel.touchX - panel.touchDownX) > touchSlop || Math.abs(panel.touchY - panel.touchDownY) > touchSlop)) {
            panel.panelState = 2;
            panel.isDragging = true;
        }
        if (panel.panelState == 2) {
            // Raw screen position minus the press offset gives the window's top-left corner.
            panel.floatLayoutParams.x = (int) (event.getRawX() - panel.touchDownX);
            panel.floatLayoutParams.y = (int) (event.getRawY() - panel.touchDownY);
            panel.updateFloatLayout();
            // On the first drag move the remove bar is reset to its normal look and added; after
            // that the highlight is posted only when the overlap changes, not on every move.
            if (!panel.removeBarShown) {
                panel.removeHighlighted = false;
                new CallbackTask(panel, MSG_REFRESH_REMOVE_BTN).post(Boolean.valueOf(false));
                panel.removeBarShown = true;
                panel.windowManager.addView(panel.removeBar, panel.removeBarParams);
            } else if (panel.isOverlappingRemoveBar()) {
                if (!panel.removeHighlighted) {
                    panel.removeHighlighted = true;
                    new CallbackTask(panel, MSG_REFRESH_REMOVE_BTN).post(Boolean.valueOf(true));
                }
            } else if (panel.removeHighlighted) {
                panel.removeHighlighted = false;
                new CallbackTask(panel, MSG_REFRESH_REMOVE_BTN).post(Boolean.valueOf(false));
            }
        }
    }

    static boolean clearCreateGroupGuide(InGameFloatPanel panel) {
        panel.createGroupGuidePending = false;
        return false;
    }

    static void hideGroupTip(InGameFloatPanel panel) {
        panel.showGroupTip(false);
    }

    static void onHomeClick(InGameFloatPanel panel) {
        panel.onHomeTouch(null);
    }

    /**
     * The tick message is sent before recording starts so the timer runs at once. Playback is
     * stopped and audio focus requested so the microphone is not competing with playing audio.
     */
    static void startRecording(InGameFloatPanel panel) {
        VoiceRecorder.getInstance().setDurations(15000L, 0L);
        panel.isRecording = true;
        panel.handler.sendEmptyMessage(MSG_RECORDING_TICK);
        VoiceRecorder.getInstance().setLevelListener(panel);
        AudioPlayer.getInstance().stopPlayback();
        VoiceRecorder.getInstance().setResultCallback(panel);
        AudioPlayer.getInstance().requestAudioFocus();
        // If startRecording throws, the flag, tick, counter and result callback are rolled back
        // before the exception is rethrown, so the panel does not stay in a recording state.
        try {
            VoiceRecorder.getInstance().startRecording(StringUtil.currentTime());
        } catch (Exception e) {
            panel.isRecording = false;
            panel.handler.removeMessages(MSG_RECORDING_TICK);
            panel.recordSeconds = 0L;
            VoiceRecorder.getInstance().setResultCallback(null);
            throw e;
        }
    }

    static boolean clearVoiceGuide(InGameFloatPanel panel) {
        panel.voiceGuidePending = false;
        return false;
    }

    /**
     * Picks the icon pair from login, group, network and the flagged setting. For example, logged
     * in with a group and network, not flagged and navigation open gives the focus icon while idle
     * and the pressed icon while touched. Disabled, voip and offline cases use one image for both.
     */
    final void refreshRecordIcon() {
        boolean hasGroup = ChatManager.getInstance().getGroup(gameInfo.updateTime) != null;
        if (!AppConfig.isLoggedIn()) {
            recordIconPressed = DrawableResources.ic_plugin_record_nongroup_disable;
            recordIcon = recordIconPressed;
        } else if (hasGroup) {
            if (StringUtil.isNetworkAvailable()) {
                if (gameInfo.flagged) {
                    recordIconPressed = DrawableResources.ic_plugin_record_voip;
                    recordIcon = recordIconPressed;
                } else {
                    recordIconPressed = DrawableResources.ic_plugin_record_pressed;
                    recordIcon = navigationShown ? DrawableResources.ic_plugin_record_focus : DrawableResources.ic_plugin_record_normal;
                }
            } else {
                recordIconPressed = DrawableResources.ic_plugin_record_dissable;
                recordIcon = recordIconPressed;
            }
        } else if (StringUtil.isNetworkAvailable()) {
            recordIconPressed = DrawableResources.ic_plugin_record_nongroup_pressed;
            recordIcon = navigationShown ? DrawableResources.ic_plugin_record_nongroup_focus : DrawableResources.ic_plugin_record_nongroup_normal;
        } else {
            recordIconPressed = DrawableResources.ic_plugin_record_nongroup_disable;
            recordIcon = recordIconPressed;
        }
    }


    @Override
    public final void onLevel(int level) {
        handler.obtainMessage(MSG_VOICE_INDICATOR, level, 0).sendToTarget();
    }

    /**
     * Compares screen positions of the remove bar and the home button using measured sizes; the
     * bar must be attached, or its position is not meaningful.
     */
    final boolean isOverlappingRemoveBar() {
        int[] removeBarPos = new int[2];
        removeBar.getLocationOnScreen(removeBarPos);
        int x = removeBarPos[0];
        int y = removeBarPos[1];
        int[] buttonPos = new int[2];
        homeButton.getLocationOnScreen(buttonPos);
        int removeBarW = removeBar.getMeasuredWidth();
        int buttonW = homeButton.getMeasuredWidth();
        int buttonH = homeButton.getMeasuredHeight();
        // Overlap needs three things: the button's right edge at or past the bar's left edge, its
        // bottom at or below the bar's top, and its left edge at or before the bar's right edge.
        // Since the bar sits at the bottom of the screen, no check on the bar's lower edge is
        // made.
        return buttonW + buttonPos[0] >= x && buttonPos[1] + buttonH >= y && buttonPos[0] <= x + removeBarW;
    }

    public final void show() {
        // A saved position of (0, 0) is treated as no saved position, so the panel keeps its
        // default top-left place.
        if (gameInfo.priority != 0 || gameInfo.playerLimit != 0) {
            floatLayoutParams.x = gameInfo.priority;
            floatLayoutParams.y = gameInfo.playerLimit;
        }
        windowManager.addView(floatRoot, floatLayoutParams);
        // AudioPlayer is disabled while the panel is up, and release() enables it again.
        AudioPlayer.getInstance().enabled = false;
        // Subscribes to 14 event ids; release() unsubscribes the same 14, so a new id must be
        // added to both lists.
        MessageDispatcherFactory.getInstance().subscribe(55, this);
        MessageDispatcherFactory.getInstance().subscribe(57, this);
        MessageDispatcherFactory.getInstance().subscribe(58, this);
        MessageDispatcherFactory.getInstance().subscribe(49, this);
        MessageDispatcherFactory.getInstance().subscribe(52, this);
        MessageDispatcherFactory.getInstance().subscribe(56, this);
        MessageDispatcherFactory.getInstance().subscribe(22, this);
        MessageDispatcherFactory.getInstance().subscribe(50, this);
        MessageDispatcherFactory.getInstance().subscribe(51, this);
        MessageDispatcherFactory.getInstance().subscribe(2, this);
        MessageDispatcherFactory.getInstance().subscribe(14, this);
        MessageDispatcherFactory.getInstance().subscribe(62, this);
        MessageDispatcherFactory.getInstance().subscribe(69, this);
        MessageDispatcherFactory.getInstance().subscribe(72, this);
        // Chooses the left or right layout from where the button now sits before the preview
        // window is added.
        layoutNavigationSide();
        windowManager.addView(previewView, previewParams);
        setPreviewVisible(false);
        boolean hasVoiceGuide = false;
        // The guide tip is shown only once: the preference is set to true as soon as it is read as
        // false. Its text is hidden by MSG_HIDE_UNREAD_TIP after 5000 ms.
        if (!PreferenceUtil.getBoolean(context, "KEY_VOIP_USER_GUIDE_NOTICE", false)) {
            PreferenceUtil.putBoolean(context, "KEY_VOIP_USER_GUIDE_NOTICE", true);
            statusVolAdjust.setVisibility(View.GONE);
            statusBarRight.setVisibility(View.VISIBLE);
            statusImgRight.setVisibility(View.VISIBLE);
            statusTextRight.setVisibility(View.VISIBLE);
            statusTextRight.setText(TranslationManager.translate("实时语音解放双手"));
            statusImgRight.setImageResource(DrawableResources.ic_plugin_tips);
            statusTextRight.setOnClickListener(new ShowPanelClickListener(this));
            Message msg = handler.obtainMessage(MSG_HIDE_UNREAD_TIP);
            handler.sendMessageDelayed(msg, 5000L);
            hasVoiceGuide = true;
        }
        // The in-game tip is scheduled 3000 ms after the unread tip when one was posted. Without
        // the guide that gives unread at 3000 and in-game at 6000; with the guide, 9000 and 12000.
        if (hasVoiceGuide) {
            scheduleHideAfter(showUnreadHint(9000L) ? 12000L : 9000L);
        } else {
            scheduleHideAfter(showUnreadHint(3000L) ? 6000L : 3000L);
        }
    }

    /**
     * Returns true only when there are unread messages and the unread tip was posted after delay.
     * voiceTipDeadline becomes either delay or the absolute time the tip appears.
     */
    private boolean showUnreadHint(long delay) {
        boolean posted = false;
        // Only the low 16 bits of the unread count are used, so the count is between 0 and 65535.
        int count = ChatManager.getInstance().countUnread() & 0xFFFF;
        voiceTipDeadline = delay;
        if (count > 0) {
            String formatted = String.format(TranslationManager.translate("有%d条未读消息"), count);
            voiceTipDeadline = System.currentTimeMillis() + delay;
            posted = true;
            new CallbackTask(this, MSG_SHOW_PREV_MSG_TIP).postDelayed(formatted, delay);
        }
        return posted;
    }

    @Override
    public final void onResult(int what, Object obj) {
        switch (what) {
            // Every recorder result stops the tick and posts a reset callback. For 3503 and 3504
            // the recorder gives up audio focus and playback resumes; 3504 also shows a toast.
            case 3503:
                handler.removeMessages(MSG_RECORDING_TICK);
                new CallbackTask(new ResetTimerCallback(this), 1).post(null);
                AudioPlayer.getInstance().abandonAudioFocus();
                AudioPlayer.getInstance().resumePlayback();
                break;
            case 3504:
                handler.removeMessages(MSG_RECORDING_TICK);
                new CallbackTask(new ResetTimerCallbackB(this), 1).post(null);
                ShellApp.showShortToast(TranslationManager.translate("时间太短!请按住说话。"));
                AudioPlayer.getInstance().abandonAudioFocus();
                AudioPlayer.getInstance().resumePlayback();
                break;
            case 3506: {
                handler.removeMessages(MSG_RECORDING_TICK);
                (new CallbackTask(new ResetTimerCallbackC(this), 1)).post(null);
                AudioPlayer.getInstance().abandonAudioFocus();
                // The result object is an array holding the duration and the message id, both as
                // Long.
                Object array[] = (Object[]) obj;
                long duration = (Long) array[0];
                long messageId = (Long) array[1];
                int durationInt = (int) duration;
                // The sent duration is kept between 1000 and 60000 ms. For example 400 becomes
                // 1000 and 75000 is sent as 60000, while the stat event logs the value before that
                // 60000 cap.
                if (durationInt < 1000) {
                    durationInt = 1000;
                }
                GroupChat group = ChatManager.getInstance().getGroup(gameInfo.updateTime);
                if (group != null) {
                    // The voice message is sent only if this game still has a group; a
                    // confirmation tip follows.
                    group.sendRequestFlagged(durationInt >= 60000 ? 60000 : durationInt, messageId, false);
                    StatLoggers.getLoginLog().log((new StatEvent(21077)).addString("game_id", group.gameId).addLong("group_id", group.getGroupId()).addString("ctype", "p").addString("type", "v").addInt("length", durationInt));
                    new CallbackTask(this, MSG_SHOW_PREV_MSG_TIP).post(TranslationManager.translate("已发送"));
                }
                AudioPlayer.getInstance().resumePlayback();
                break;
            }
            // Shows a plain text tip (no icon and no volume button) and ends any pending guide.
            // Any earlier hide is removed, so the new tip stays a full 3000 ms.
            case MSG_SHOW_PREV_MSG_TIP: {
                createGroupGuidePending = false;
                voiceGuidePending = false;
                int homepos[] = new int[2];
                homeLayout.getLocationOnScreen(homepos);
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                statusBarRight.setVisibility(View.VISIBLE);
                statusImgRight.setVisibility(View.GONE);
                statusVolAdjust.setVisibility(View.GONE);
                statusTextRight.setText((String) obj);
                // If navigation is open the full-screen layout is redone, so the taller status bar
                // still fits.
                if (navigationBar.isShown()) {
                    relayoutFloat();
                }
                handler.removeMessages(MSG_HIDE_UNREAD_TIP);
                Message hideMsg = handler.obtainMessage(MSG_HIDE_UNREAD_TIP);
                handler.sendMessageDelayed(hideMsg, 3000L);
                break;
            }
            // The speaking tip shows only for a sender found in local contacts, and it shows the
            // volume button, which opens the settings tab.
            case MSG_SHOW_SPEAKING_TIP: {
                createGroupGuidePending = false;
                voiceGuidePending = false;
                int homepos[] = new int[2];
                homeLayout.getLocationOnScreen(homepos);
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                VoiceMessage voiceMsg = (VoiceMessage) obj;
                // getMonetId() is used as the contact id. The tip shows only when that contact is
                // known locally.
                UserInfo userInfo = ContactsManager.getInstance().getContact(voiceMsg.getMonetId());
                if (userInfo != null) {
                    String displayName = ContactsManager.getInstance().getDisplayName(userInfo.userId, userInfo.name);
                    String tip = String.format(TranslationManager.translate("%s正在说话"), displayName);
                    statusBarRight.setVisibility(View.VISIBLE);
                    statusImgRight.setVisibility(View.GONE);
                    statusTextRight.setText(tip);
                    statusVolAdjust.setVisibility(View.VISIBLE);
                }
                break;
            }
            case MSG_REFRESH_NOTIFICATIONS:
                refreshNotifications();
                break;
            // Idle state 3 shows recordIcon; any other state shows the pressed image.
            case MSG_REFRESH_RECORD_ICON:
                refreshRecordIcon();
                if (panelState == 3) {
                    homeButton.setImageResource(recordIcon);
                } else {
                    homeButton.setImageResource(recordIconPressed);
                }
                break;
            // true highlights the remove bar and turns its text red; false restores the normal
            // image and white text.
            case MSG_REFRESH_REMOVE_BTN:
                if (((Boolean) obj).booleanValue()) {
                    removeIcon.setImageResource(DrawableResources.ic_plugin_remove_focus);
                    removeText.setTextColor(Color.RED);
                } else {
                    removeIcon.setImageResource(DrawableResources.ic_plugin_remove_normal);
                    removeText.setTextColor(Color.WHITE);
                }
                break;
            case MSG_CONFLICT_NOTICE:
                int flag = (Integer) obj;
                // Either of the two bits counts as a conflict; for example 0x3001 matches and
                // 0x0800 does not. A conflict shows a tip, closes navigation and refreshes the
                // icon.
                boolean conflict = (flag & 0x2000) == 0x2000 ||
                        (flag & 0x1000) == 0x1000;
                if (conflict) {
                    String tip = TranslationManager.translate("你在另外一台设备上登陆了此帐号。");
                    new CallbackTask(this, MSG_SHOW_PREV_MSG_TIP).post(tip);
                    hideNavigation();
                    refreshRecordIcon();
                    homeButton.setImageResource(recordIcon);
                }
                break;
            // Each system message resets the 5000 ms hide timer, so the preview stays up until
            // 5000 ms after the latest message.
            case MSG_SHOW_SYS_MSG: {
                handler.removeMessages(MSG_HIDE_SYS_MSG_TIP);
                Message hideMsg = handler.obtainMessage(MSG_HIDE_SYS_MSG_TIP);
                handler.sendMessageDelayed(hideMsg, 5000);
                previewText.setText((String) obj);
                if (!previewView.isShown()) {
                    setPreviewVisible(true);
                }
                break;
            }
        }
    }

    private void setPreviewVisible(boolean visible) {
        previewView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite its name, this posts the "people in game" tip for this game's group after delay ms.
     * It does nothing without a group, and if the room has timed out it sets pendingVoipTip and
     * waits for event 62.
     */
    public final void scheduleHideAfter(long delay) {
        GroupChat chat = ChatManager.getInstance().getGroup(gameInfo.updateTime);
        if (chat == null) {
            return;
        }
        if (GameManager.getInstance().checkRoomTimeout(chat)) {
            pendingVoipTip = true;
            return;
        }
        String gameId = chat.gameId;
        // Counts members whose lastEventId equals the group's gameId; with five members of whom
        // three match, the tip shows 3.
        Iterator iterator = chat.members.iterator();
        int playing = 0;
        while (iterator.hasNext()) {
            if (gameId.equals(((UserInfo) iterator.next()).lastEventId)) {
                playing++;
            }
        }
        String formatted = String.format(TranslationManager.translate("%s:%d个人在游戏中"), chat.name, playing);
        new CallbackTask(this, MSG_SHOW_PREV_MSG_TIP).postDelayed(formatted, delay);
    }

    @Override
    public final void onEvent(Object sender, int eventId, Object... args) {
        switch (eventId) {
            case 2:
                // The conflict notice waits 1000 ms, and the event's first argument carries the
                // flag bits.
                new CallbackTask(this, MSG_CONFLICT_NOTICE).postDelayed(args[0], 1000L);
                break;
            case 14:
                new CallbackTask(this, MSG_REFRESH_NOTIFICATIONS).post(null);
                break;
            case 22:
                new CallbackTask(this, MSG_REFRESH_RECORD_ICON).post(null);
                break;
            case 49:
            case 50:
            case 51:
            case 52:
            case 56:
                new CallbackTask(this, MSG_REFRESH_NOTIFICATIONS).post(null);
                break;
            case 55:
                // System messages and speaking tips are shown only when do-not-disturb is off and
                // system notices are on; the latter preference defaults to true.
                if (!PreferenceUtil.getBoolean(context, "KEY_FLOAT_PREVENT_DISTURB_MODE", false)
                        && PreferenceUtil.getBoolean(context, "KEY_OPEN_SYSTEM_MSG_NOTICE", true)) {
                    new CallbackTask(this, MSG_SHOW_SYS_MSG).post(args[0]);
                }
                break;
            case 57:
                if (!PreferenceUtil.getBoolean(context, "KEY_FLOAT_PREVENT_DISTURB_MODE", false)
                        && PreferenceUtil.getBoolean(context, "KEY_OPEN_SYSTEM_MSG_NOTICE", true)) {
                    new CallbackTask(this, MSG_SHOW_SPEAKING_TIP).post(args[0]);
                }
                break;
            case 58:
                // Hides the current tip at once.
                handler.sendEmptyMessage(MSG_HIDE_UNREAD_TIP);
                break;
            case 62:
                if (pendingVoipTip) {
                    pendingVoipTip = false;
                    // A small value is the bare delay from showUnreadHint, so the tip comes 2000
                    // ms sooner: 3000 becomes 1000.
                    if (voiceTipDeadline < 10000L) {
                        scheduleHideAfter(voiceTipDeadline - 2000L);
                    } else {
                        // Otherwise the value is the time the unread tip appears, so the in-game
                        // tip lands 3000 ms after it; with the tip due 1200 ms from now, the delay
                        // is 4200.
                        scheduleHideAfter(3000L - System.currentTimeMillis() + voiceTipDeadline);
                    }
                }
                break;
            case 69: {
                long groupId = (Long) args[0];
                long chatId = (Long) args[1];
                int userId = (Integer) args[2];
                boolean success = (Boolean) args[3];
                GroupChat chat = ChatManager.getInstance().getGroup(gameInfo.updateTime);
                if (chat == null) {
                    break;
                }
                // Events for any other group or memberFilter room id are ignored.
                if (groupId != chat.getGroupId()
                        || chatId != chat.memberFilter.roomId) {
                    break;
                }
                UserInfo user = ContactsManager.getInstance().getContact(userId);
                String senderName = ContactsManager.getInstance().getDisplayName(userId,
                        user != null ? user.name : "");
                // The argument list is group id, chat id, user id and a success flag; success
                // posts the joined text to the group and failure posts the refusal text. A missing
                // contact falls back to an empty name.
                if (success) {
                    ChatManager.getInstance().notifyGroupText(String.format(TranslationManager.translate("%s加入了实时语音"), senderName));
                } else {
                    ChatManager.getInstance().notifyGroupText(String.format(TranslationManager.translate("%s拒绝了你的实时语音邀请"), senderName));
                }
                break;
            }
            case 72: {
                int userId = (Integer) args[0];
                long groupId = (Long) args[1];
                long chatId = (Long) args[2];
                int type = (Integer) args[3];
                GroupChat chat = ChatManager.getInstance().getGroup(gameInfo.updateTime);
                if (chat == null) {
                    break;
                }
                if (groupId != chat.getGroupId()
                        || chatId != chat.memberFilter.roomId) {
                    break;
                }
                UserInfo user = ContactsManager.getInstance().getContact(userId);
                String senderName = ContactsManager.getInstance().getDisplayName(userId,
                        user != null ? user.name : "");
                // Type 0 posts the joined text and type 1 the left text; other types post nothing.
                if (type == 0) {
                    ChatManager.getInstance().notifyGroupText(String.format(TranslationManager.translate("%s加入了实时语音"), senderName));
                    break;
                } else if (type == 1) {
                    ChatManager.getInstance().notifyGroupText(String.format(TranslationManager.translate("%s退出了实时语音"), senderName));
                }
                break;
            }
        }
    }

    /**
     * Makes sure navigation is open, then fills the invite view in the popup manager's root and
     * shows it. Accept and refuse share one InviteClickListener, which reports the choice to
     * callback.
     */
    public final void showInvite(GameInfo game, String senderName, String inviteText, String gameName, String roomName, String actionLabel, ResultCallback callback) {
        if (!navigationBar.isShown()) {
            showNavigation();
        }
        AlertPanelManager manager = popupController;
        View dialogView = manager.rootView.findViewById(ViewIds.invite_layout);
        ImageView avatar = (ImageView) dialogView.findViewById(ViewIds.invite_image);
        // A game icon is used when present; otherwise the avatar loads through the weak bitmap
        // loader, showing the default avatar until a bitmap is ready.
        if (game.getIcon() != null) {
            avatar.setImageDrawable(game.getIcon());
        } else {
            Bitmap bitmap = ImageLoader.loadWeakBitmap(0, game.avatar, new BitmapLoadCallback(manager, avatar));
            avatar.setImageBitmap(bitmap == null ? ImageLoader.getDefaultAvatar() : bitmap);
        }

        ((TextView) dialogView.findViewById(ViewIds.invite_title)).setText(TranslationManager.translate("PK语音频道"));
        ((TextView) dialogView.findViewById(ViewIds.invite_msg)).setText(String.format(TranslationManager.translate("%s邀请你加入%s的实时语音频道"), senderName, inviteText));
        ((TextView) dialogView.findViewById(ViewIds.invite_group)).setText(String.format(TranslationManager.translate("%s(%s)"), gameName, roomName));
        ((TextView) dialogView.findViewById(ViewIds.invite_hint)).setText(TranslationManager.translate("请在实时通话的时候使用耳机获得最好通话体验"));
        Button acceptButton = (Button) dialogView.findViewById(ViewIds.invite_accept);
        Button refuseButton = (Button) dialogView.findViewById(ViewIds.invite_refuse);
        acceptButton.setText(actionLabel);
        refuseButton.setText(TranslationManager.translate("拒绝"));
        InviteClickListener inviteClickListener = new InviteClickListener(manager, callback);
        acceptButton.setOnClickListener(inviteClickListener);
        refuseButton.setOnClickListener(inviteClickListener);
        manager.rootView.setVisibility(View.VISIBLE);
        dialogView.setVisibility(View.VISIBLE);
        dialogView.setOnClickListener(manager.buttonClickListener);
    }

    /**
     * Passes a continue/cancel alert through popupController; args, callback and track are handed
     * on unchanged.
     */
    public final void showNetworkWarning(int[] args, ResultCallback callback, Object track) {
        String message = TranslationManager.translate("在非wifi环境下会影响实时语音质量，并产生手机流量，确认继续");
        String[] buttonLabels = {TranslationManager.translate("继续"), TranslationManager.translate("取消")};
        popupController.showAlert(message, null, buttonLabels, args, callback, track);
    }

    /**
     * Undoes show(): drops the voip listener, closes any open dialog, re-enables AudioPlayer and
     * unsubscribes. It then clears the group's in-game mark, removes both windows and tears down
     * the popup and detail managers.
     */
    public final void release() {
        VoipCallManager.getInstance().listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        AudioPlayer.getInstance().enabled = true;
        MessageDispatcherFactory.getInstance().unsubscribe(55, this);
        MessageDispatcherFactory.getInstance().unsubscribe(57, this);
        MessageDispatcherFactory.getInstance().unsubscribe(58, this);
        MessageDispatcherFactory.getInstance().unsubscribe(49, this);
        MessageDispatcherFactory.getInstance().unsubscribe(52, this);
        MessageDispatcherFactory.getInstance().unsubscribe(56, this);
        MessageDispatcherFactory.getInstance().unsubscribe(22, this);
        MessageDispatcherFactory.getInstance().unsubscribe(50, this);
        MessageDispatcherFactory.getInstance().unsubscribe(51, this);
        MessageDispatcherFactory.getInstance().unsubscribe(2, this);
        MessageDispatcherFactory.getInstance().unsubscribe(14, this);
        MessageDispatcherFactory.getInstance().unsubscribe(62, this);
        MessageDispatcherFactory.getInstance().unsubscribe(69, this);
        MessageDispatcherFactory.getInstance().unsubscribe(72, this);
        // The group stops being marked as in game.
        ChatListItem chat = ChatManager.getInstance().getGroup(gameInfo.updateTime);
        if (chat != null) {
            chat.inGame = false;
        }
        AudioPlayer.getInstance().clearQueue();
        // Only the preview and panel windows are removed here; the remove bar is detached at the
        // end of each drag.
        if (previewView != null) {
            windowManager.removeView(previewView);
        }
        if (floatRoot != null) {
            windowManager.removeView(floatRoot);
            floatRoot = null;
        }
        if (detailController != null) {
            detailController.clearPages();
        }
        if (popupController != null) {
            AlertPanelManager manager = popupController;
            if (manager.root != null) {
                manager.root.removeAllViews();
                manager.root = null;
            }
            // The first panel taken from the stack gets onStop, and then every panel, that one
            // included, gets onDestroy until the stack is empty.
            AlertPanel panel = (AlertPanel) manager.panelStack.pollFirst();
            if (panel != null) {
                panel.onStop();
            }
            for (; panel != null; panel = (AlertPanel) manager.panelStack.pollFirst()) {
                panel.onDestroy();
            }
            manager.session = null;
            manager.context = null;
        }
    }

    /**
     * Picks one status badge by priority: no network, then logged out, then do-not-disturb, then
     * the silence setting. With none of these the badge is hidden.
     */
    final void refreshStatusIcon() {
        if (homeStatus != null) {
            int iconId;
            if (!StringUtil.isNetworkAvailable()) {
                iconId = DrawableResources.ic_plugin_button_status_network;
            } else if (!AppConfig.isLoggedIn()) {
                iconId = DrawableResources.ic_plugin_button_status_logout;
            } else if (PreferenceUtil.getBoolean(context, "KEY_FLOAT_PREVENT_DISTURB_MODE", false)) {
                iconId = DrawableResources.ic_plugin_button_status_disturb;
            } else if (PreferenceUtil.getBoolean(context, "KEY_FLOATING_VIEW_SILENCE", false)) {
                iconId = DrawableResources.ic_plugin_button_status_value;
            } else if (!AppConfig.isLoggedIn()) {
                iconId = DrawableResources.ic_plugin_button_status_logout;
            } else {
                iconId = -1;
            }
            if (iconId != -1) {
                homeStatus.setImageResource(iconId);
            }
            homeStatus.setVisibility(iconId == -1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Gets the window manager again if it was cleared, then applies floatLayoutParams to the panel
     * window.
     */
    final void updateFloatLayout() {
        if (windowManager == null) {
            windowManager = (WindowManager) ShellApp.systemService(Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            windowManager.updateViewLayout(floatRoot, floatLayoutParams);
        }
    }

    /**
     * Opens the navigation bar, resumes the top popup panel, shows one-time guide tips, and
     * expands the window through relayoutFloat.
     */
    final void showNavigation() {
        navigationBar.setVisibility(View.VISIBLE);
        refreshNotifications();
        navigationShown = true;
        homeLayout.setBackgroundResource(DrawableResources.bg_plugin_list_top);
        AlertPanel topPanel = (AlertPanel) popupController.panelStack.peekFirst();
        if (topPanel != null) {
            topPanel.onResume();
        }
        GroupChat chat = ChatManager.getInstance().getGroup(gameInfo.updateTime);
        // Without a group the create-group guide is shown once; with a group the voice guide is
        // shown once. Each guide is recorded in preferences so it does not appear again.
        if (chat == null) {
            if (!PreferenceUtil.getBoolean(context, "KEY_INGAME_CREATE_GROUP_GUIDE", false)) {
                createGroupGuidePending = true;
                showGroupTip(true);
                PreferenceUtil.putBoolean(context, "KEY_INGAME_CREATE_GROUP_GUIDE", true);
            }
        } else if (!PreferenceUtil.getBoolean(context, "KEY_INGAME_VOICE_GUIDE", false)) {
            voiceGuidePending = true;
            PreferenceUtil.putBoolean(context, "KEY_INGAME_VOICE_GUIDE", true);
            showVoiceTip(true);
        }
        // Refreshes the badges again through a posted task, after the visibility change above has
        // been applied.
        new CallbackTask(this, MSG_REFRESH_NOTIFICATIONS).post(null);
        relayoutFloat();
    }

    /**
     * Turns the panel window into a full-screen, focusable window and moves contentRoot, with
     * margins, to where the button was on screen.
     */
    final void relayoutFloat() {
        int[] position = new int[2];
        homeLayout.getLocationOnScreen(position);
        floatRoot.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        int width = contentRoot.getMeasuredWidth();
        int height = contentRoot.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentRoot.getLayoutParams();

        // A button at x 0 keeps the content at the left; otherwise the content is pushed against
        // the right edge by its measured width.
        int marginLeft = (position[0] == 0 ? 0 : displayMetrics.widthPixels - width);
        // If the content would run past the bottom it is lifted to end at the screen's bottom. For
        // example a 1080 px screen, 600 px content and button at y 700 gives 1080 - 1300 = -220,
        // so marginTop is 480; otherwise it starts at the button's y.
        int marginTop = displayMetrics.heightPixels - (height + position[1]);
        if (marginTop < 0) {
            marginTop = position[1] + marginTop;
        } else {
            marginTop = position[1];
        }
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        // Only the first expansion saves the small window's x and y; this method fills savedX and
        // savedY only while they are -1.
        boolean firstRun = savedX == -1 && savedY == -1;
        savedX = savedX != -1 ? savedX : floatLayoutParams.x;
        savedY = savedY != -1 ? savedY : floatLayoutParams.y;
        floatLayoutParams.x = 0;
        floatLayoutParams.y = 0;
        floatLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        floatLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing FLAG_NOT_FOCUSABLE lets the full-screen window take focus, which the back-key
        // handling on floatRoot needs.
        floatLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // On the first expansion the root is hidden and a ShowViewCallback is posted, so the
        // window is not drawn before the new layout is applied.
        if (firstRun) {
            floatRoot.setVisibility(View.INVISIBLE);
            new CallbackTask(new ShowViewCallback(this), 1).post(null);
        }
        updateFloatLayout();
        floatRoot.setFocusable(true);
        floatRoot.setFocusableInTouchMode(true);
        refreshRecordIcon();
    }

    /**
     * Sets the notification tab icon, the unread count label and the small news dot. The dot can
     * show only while navigation is hidden, because the open-bar branch always clears showNew.
     */
    final void refreshNotifications() {
        int unreadCount = ChatManager.getInstance().countUnread() & 0xFFFF;
        boolean newInvite = gameInfo.hasInviteMessage();
        boolean showNew = (unreadCount > 0 ? true : false) | newInvite;
        // When the notifications tab is selected, the invite mark is cleared and the plain active
        // icon is shown; otherwise the new-invite icon marks pending invites.
        if (navigationBar.getVisibility() == View.VISIBLE) {
            int notificationIcon = newInvite ? DrawableResources.ic_plugin_panel_notification_new : DrawableResources.ic_plugin_panel_notification_active;
            if (navigationRadioGroup.getCheckedRadioButtonId() == ViewIds.navigation_notifications) {
                gameInfo.clearInvite();
                navigationNotifications.setCompoundDrawablesWithIntrinsicBounds(0, DrawableResources.ic_plugin_panel_notification_active, 0, 0);
            } else {
                navigationNotifications.setCompoundDrawablesWithIntrinsicBounds(0, notificationIcon, 0, 0);
            }
            if (unreadCount > 0) {
                navigationBarNewsStatus.setVisibility(View.VISIBLE);
                // Counts above 99 are shown as "..."; for example 120 unread shows "...", while 5
                // shows "5".
                navigationBarNewsStatus.setText(unreadCount > 99 ? "..." : unreadCount + "");
                showNew = false;
            } else {
                navigationBarNewsStatus.setVisibility(View.GONE);
                showNew = false;
            }
        }
        newsStatus.setVisibility(showNew ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes any open guide tip, hides the navigation and detail panels, and pauses the top popup
     * panel. It clears the tab choice, then hides the root and posts PanelOpenCallback to restore
     * the small window.
     */
    final void hideNavigation() {
        if (createGroupGuidePending) {
            createGroupGuidePending = false;
            showGroupTip(false);
        }
        if (voiceGuidePending) {
            voiceGuidePending = false;
            showVoiceTip(false);
        }
        navigationBar.setVisibility(View.GONE);
        detailPanel.setVisibility(View.GONE);
        // The top AlertPanel stays on panelStack; onPause is called on it.
        AlertPanel topPanel = (AlertPanel) popupController.panelStack.peekFirst();
        if (topPanel != null) {
            topPanel.onPause();
        }
        navigationShown = false;
        // Clearing the check leaves no tab selected, so the next showNavigation starts without a
        // tab.
        navigationRadioGroup.clearCheck();
        homeLayout.setBackgroundResource(0);
        new CallbackTask(this, MSG_REFRESH_NOTIFICATIONS).post(null);
        LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) contentRoot.getLayoutParams();
        contentParam.setMargins(0, 0, 0, 0);
        // Hidden here because the window still has full-screen params; the posted callback runs
        // after this.
        floatRoot.setVisibility(View.INVISIBLE);
        new CallbackTask(new PanelOpenCallback(this), 1).post(null);
    }

    /**
     * Mirrors the layout to the side the button is on: on the left half the content grows to the
     * right, and on the right half to the left. Status and recording bars take the button margin
     * on the inner side.
     */
    final void layoutNavigationSide() {
        int[] position = new int[2];
        homeLayout.getLocationOnScreen(position);
        // The shift by one halves the width; on a 1080 px screen a button at x 600 gets the
        // right-hand layout.
        if (position[0] < (displayMetrics.widthPixels >> 1)) {
            contentRoot.setGravity(Gravity.LEFT);
            homeLayoutParams.addRule(RelativeLayout.RIGHT_OF, -1);
            nearHomeParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.home_layout);
            statusBarParams.rightMargin = 0;
            recordingBarParams.rightMargin = 0;
            statusBarParams.gravity = Gravity.LEFT;
            recordingBarParams.gravity = Gravity.LEFT;
            statusBarParams.leftMargin = context.getResources().getDimensionPixelSize(DimensionIds.home_button_margin_recoding_bar);
            recordingBarParams.leftMargin = context.getResources().getDimensionPixelSize(DimensionIds.home_button_margin_recoding_bar);
            navigationBarParams.addRule(RelativeLayout.RIGHT_OF, -1);
            detailPanelParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.navigation_bar);
        } else {
            contentRoot.setGravity(Gravity.RIGHT);
            nearHomeParams.addRule(RelativeLayout.RIGHT_OF, -1);
            homeLayoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.near_home_layout);
            statusBarParams.leftMargin = 0;
            recordingBarParams.leftMargin = 0;
            statusBarParams.gravity = Gravity.RIGHT;
            recordingBarParams.gravity = Gravity.RIGHT;
            statusBarParams.rightMargin = context.getResources().getDimensionPixelSize(DimensionIds.home_button_margin_recoding_bar);
            recordingBarParams.rightMargin = context.getResources().getDimensionPixelSize(DimensionIds.home_button_margin_recoding_bar);
            detailPanelParams.addRule(RelativeLayout.RIGHT_OF, -1);
            navigationBarParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.detail_panel);
        }
    }

    /**
     * Shows or hides the hold-to-talk guide; a shown guide is hidden by MSG_HIDE_MSG_TIP after
     * 5000 ms, replacing any pending hide.
     */
    private void showVoiceTip(boolean show) {
        statusVolAdjust.setVisibility(View.GONE);
        if (show) {
            statusBarRight.setVisibility(View.VISIBLE);
            statusImgRight.setVisibility(View.VISIBLE);
            statusTextRight.setText(TranslationManager.translate("按住可以跟团队通话哦~"));
            statusImgRight.setImageResource(DrawableResources.ic_plugin_tips);
            handler.removeMessages(MSG_HIDE_MSG_TIP);
            Message msg = handler.obtainMessage(MSG_HIDE_MSG_TIP);
            handler.sendMessageDelayed(msg, 5000L);
        } else {
            statusBarRight.setVisibility(View.GONE);
            statusImgRight.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the voice tip, the group guide has no timer here; it stays until hideNavigation or
     * hideGroupTip takes it down.
     */
    final void showGroupTip(boolean show) {
        statusVolAdjust.setVisibility(View.GONE);
        if (show) {
            statusBarRight.setVisibility(View.VISIBLE);
            statusImgRight.setVisibility(View.VISIBLE);
            statusTextRight.setText(TranslationManager.translate("你还没有加入任何团哦。\n赶紧创建一个吧~"));
            statusImgRight.setImageResource(DrawableResources.ic_plugin_tips);
        } else {
            statusBarRight.setVisibility(View.GONE);
            statusImgRight.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the home-button image and status badge from the current login, network and settings
     * state.
     */
    public final void refresh() {
        refreshRecordIcon();
        homeButton.setImageResource(recordIcon);
        refreshStatusIcon();
    }

    /**
     * Runs at most once. It also marks the ordinary voice guide as seen, so showNavigation will
     * not show it a second time.
     */
    public final void showVoiceGuideAfterCreate() {
        if (!PreferenceUtil.getBoolean(context, "KEY_INGAME_VOICE_GUIDE_AFTER_CREATE", false)) {
            PreferenceUtil.putBoolean(context, "KEY_INGAME_VOICE_GUIDE_AFTER_CREATE", true);
            PreferenceUtil.putBoolean(context, "KEY_INGAME_VOICE_GUIDE", true);
            voiceGuidePending = true;
            showVoiceTip(true);
            relayoutFloat();
        }
    }

    /**
     * Receives popup and detail-page callbacks for this panel; it is passed to both managers in
     * the constructor.
     */
    private PanelCallbacks popupListener = new NavigationListener(this);


}
