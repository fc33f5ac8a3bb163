/*
 * An in-game chat input bar that shows either a text send button or a voice button, and forwards
 * its actions to a ChatOperations callback. bind must run after the layout is inflated: it finds
 * the child views, attaches the listeners and loads the draft text that the other methods rely on.
 * A voice recording goes through startRecording, showRecordingView and finishRecording, while the
 * handler drives the timer tick and cancel signals with codes 8192 and 8193. release detaches the
 * listeners and drops the views and callback, but reset clears only the callback and timer.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.VoiceRecorder;
import fentario.mchatcore.uinew.VoiceRecordMessageHandler;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public class PluginChatInput extends RelativeLayout {
    View rootView;

    EditText inputText = null;
    private ImageView sendButton = null;
    ImageView voiceButton = null;
    private TextView unblockButton = null;
    LinearLayout recordContainer = null;
    TextView recordTimer = null;
    TextView recordStopHint = null;
    ImageView recordingImage = null;
    /**
     * Kept so that finishRecording can cancel the repeating slide started in showRecordingView.
     */
    TranslateAnimation recordAnimation;

    ChatOperations chatCallback = null;
    GameInfo plugin;
    VoiceRecorder pttManager;
    /**
     * Shown by showRecordingView through StringUtil.formatDuration.
     */
    long recordDuration = 0;
    /**
     * Time of the last accepted trigger in milliseconds; the initial 0 lets the first check pass.
     */
    long lastTriggerTime = 0;
    Timer timer = null;

    float slideOffset;
    /**
     * Set in bind to 48 multiplied by AppConfig's scaled density.
     */
    float minPanelHeight;

    boolean recordCanceled = false;

    private TextWatcher textWatcher = new PluginChatInputTextWatcher(this);
    private OnClickListener clickListener = new PluginChatInputClickListener(this);
    private OnTouchListener touchListener = new PluginChatInputTouchListener(this);
    /**
     * Receives codes 8192, 8193 and 8194, sent and removed by the methods below.
     */
    Handler handler = new PluginChatInputHandler(this);

    /**
     * Shows exactly one of the send and voice buttons, changing each visibility only when it
     * differs.
     */
    void setSendButtonVisible(boolean visible) {
        if (visible) {
            if (voiceButton.getVisibility() != View.GONE) {
                voiceButton.setVisibility(View.GONE);
            }
            if (sendButton.getVisibility() != View.VISIBLE) {
                sendButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (voiceButton.getVisibility() != View.VISIBLE) {
                voiceButton.setVisibility(View.VISIBLE);
            }
            if (sendButton.getVisibility() != View.GONE) {
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * keep is whether the recording is sent; the recorder is told the inverse (cancelled). The
     * slide animation and recording image stop in both cases.
     */
    void finishRecording(boolean keep) {
        if (!keep) {
            pttManager.stopRecording(true);
        }
        else {
            pttManager.stopRecording(false);
        }
        if (recordAnimation != null) {
            recordAnimation.cancel();
        }
        if (recordingImage != null) {
            recordingImage.setVisibility(View.INVISIBLE);
        }
    }

    // Returns true and remembers the time when more than 15 seconds passed since the last trigger
    boolean checkTriggerInterval() {
        long now = System.currentTimeMillis();
        boolean triggered;
        // Example: with the last trigger at 10000 and now at 25000, the gap of 15000 is not
        // greater than 15000, so the check fails; at 25001 it passes and stores the new time.
        if (15000 < now - lastTriggerTime) {
            lastTriggerTime = now;
            triggered = true;
        }
        else {
            triggered = false;
        }
        return triggered;
    }

    void startRecording() {
        // Audio playback stops, and the recorder's results are routed to chatCallback, before
        // recording starts.
        AudioPlayer.getInstance().stopPlayback();
        pttManager.setResultCallback(new VoiceRecordMessageHandler(chatCallback));
        try {
            // A failure to start is only printed; the callback is still reset and blocked below.
            pttManager.startRecording(StringUtil.currentTime());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // chatCallback is null after reset or release, and then both calls are skipped.
        if (chatCallback != null) {
            chatCallback.reset();
            chatCallback.setBlocked(true);
        }
    }

    void showRecordingView() {
        if (recordContainer.getVisibility() != View.VISIBLE) {
            recordContainer.setVisibility(View.VISIBLE);
            recordTimer.setVisibility(View.VISIBLE);
            voiceButton.setBackgroundColor(getContext().getResources().getColor(ColorIds.bg_focused));
            // The screen is kept on while recording; release turns this off again.
            voiceButton.setKeepScreenOn(true);
        }
        if (inputText.getVisibility() != View.GONE) {
            inputText.setVisibility(View.GONE);
        }
        recordTimer.setText(StringUtil.formatDuration(recordDuration));
        // Pending timer ticks and cancel signals are dropped before one new tick is queued a
        // second later.
        handler.removeMessages(8192);
        handler.removeMessages(8193);
        handler.sendEmptyMessageDelayed(8192, 1000);
        // The image slides from the parent's right edge back to its own place every 2000 ms and
        // repeats until finishRecording cancels it.
        recordAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        recordAnimation.setRepeatCount(Animation.INFINITE);
        recordAnimation.setDuration(2000);
        recordAnimation.setRepeatMode(Animation.RESTART);
        recordAnimation.setAnimationListener(new PluginChatInputFadeListener(this));
        recordingImage.startAnimation(recordAnimation);
    }

    public final void reset() {
        // Only the callback and timer are cleared; the views and listeners stay attached.
        chatCallback = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void bind(ChatOperations chatCallback, GameInfo plugin) {
        this.plugin = plugin;
        this.chatCallback = chatCallback;

        rootView = findViewById(ViewIds.root);
        // At a scaled density of 2.0, this gives 96 pixels.
        minPanelHeight = 48 * AppConfig.getScaledDensity();

        // The recorder is fetched once; startRecording points its listener at this chat.
        if (pttManager == null) {
            pttManager = VoiceRecorder.getInstance();
        }
        inputText = (EditText)findViewById(ViewIds.pk_plugin_chat_input_text);
        inputText.addTextChangedListener(textWatcher);
        InputFilter[] FilterArray = new InputFilter[1];
        // Input stops at 1000 characters.
        FilterArray[0] = new InputFilter.LengthFilter(1000);
        inputText.setFilters(FilterArray);
        // Right-to-left layouts align the text to the right.
        if (AppConfig.isRtl()) {
            inputText.setGravity(Gravity.RIGHT);
        }

        sendButton = (ImageView)findViewById(ViewIds.pk_plugin_chat_input_bt_send);
        sendButton.setOnClickListener(clickListener);

        voiceButton = (ImageView)findViewById(ViewIds.pk_plugin_chat_input_bt_voice);
        voiceButton.setOnClickListener(clickListener);
        voiceButton.setOnTouchListener(touchListener);

        unblockButton = (TextView)findViewById(ViewIds.pk_plugin_chat_input_bt_unblock);
        unblockButton.setText(TranslationManager.translate("\u4ece\u9ed1\u540d\u5355\u79fb\u51fa"));
        unblockButton.setOnClickListener(clickListener);
        recordContainer = (LinearLayout)findViewById(ViewIds.pk_plugin_chat_input_record_container);
        recordTimer = (TextView)findViewById(ViewIds.pk_plugin_chat_input_record_timer);
        recordStopHint = (TextView)findViewById(ViewIds.pk_plugin_chat_input_record_stop_hint);
        recordStopHint.setText(TranslationManager.translate("\u5de6\u6ed1\u53d6\u6d88\u53d1\u9001"));
        recordingImage = (ImageView)findViewById(ViewIds.pk_plugin_chat_input_recording_img);

        // chatCallback must be non-null here; whether its draft is empty decides which button
        // shows.
        inputText.setText(this.chatCallback.getTitle());
        if (inputText.getText().length() > 0) {
            this.setSendButtonVisible(true);
        }
        else {
            this.setSendButtonVisible(false);
        }
    }

    public final void setRecordingCanceled(boolean canceled) {
        // Posts code 8193 with arg1 1 for canceled and 0 otherwise; the handler acts when the
        // message is delivered, not during this call.
        handler.obtainMessage(8193, canceled ? 1 : 0, 0).sendToTarget();
    }

    public final void release() {
        // After release these fields are null, so setEnabledByBlock or showRecordingView must not
        // be called again before bind runs.
        if (inputText != null) {
            inputText.removeTextChangedListener(textWatcher);
            inputText = null;
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(null);
            sendButton = null;
        }
        if (voiceButton != null) {
            voiceButton.setOnClickListener(null);
            voiceButton.setOnTouchListener(null);
            // Clears the keep-screen-on flag set by showRecordingView.
            if (voiceButton.getKeepScreenOn()) {
                voiceButton.setKeepScreenOn(false);
            }
            voiceButton = null;
        }
        if (unblockButton != null) {
            unblockButton.setOnClickListener(null);
            unblockButton = null;
        }

        recordContainer = null;
        recordTimer = null;
        chatCallback = null;

        // Only codes 8192 and 8194 are removed here; a queued 8193 may still be delivered.
        handler.removeMessages(8192);
        handler.removeMessages(8194);
    }

    public void setEnabledByBlock(boolean enabled) {
        // Unblocked hides the unblock button; blocked shows it. In both cases send and voice are
        // enabled to match.
        if (enabled) {
            unblockButton.setVisibility(View.GONE);
        }
        else {
            unblockButton.setVisibility(View.VISIBLE);
        }
        sendButton.setEnabled(enabled);
        voiceButton.setEnabled(enabled);
    }

    public String getInputDrafts() {
        // Gives an empty string once release has cleared the text box.
        return inputText == null ? "" : inputText.getText().toString();
    }

    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            // The keyboard opens only while a callback is bound; hiding it uses this view's window
            // token.
            if (chatCallback != null) {
                StringUtil.showKeyboard(getContext(), inputText);
            }
        }
        else {
            ShellApp.hideKeyboard(this.getWindowToken());
        }
    }

    public PluginChatInput(Context context) {
        super(context);
    }

    public PluginChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginChatInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
