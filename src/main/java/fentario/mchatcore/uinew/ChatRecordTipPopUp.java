package fentario.mchatcore.uinew;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Recording pop-up of the chat screens that shows the recording time and how to cancel.
 * RecordTipHandler does the timed work: 8192 shows and advances the time every second, 8193 hides
 * the pop-up and turns syncing back on.
 */
public class ChatRecordTipPopUp extends LinearLayout {
    TextView timeText;
    private TextView actionHint;
    ChatOperations recordListener;
    long elapsedTime = 0;
    final Handler handler = new RecordTipHandler(this);

    public ChatRecordTipPopUp(Context context) {
        super(context);
    }

    public ChatRecordTipPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init(BaseActivityNew activity, ChatOperations listener) {
        recordListener = listener;
        timeText = (TextView) findViewById(ViewIds.voiceTipsTime);
        actionHint = (TextView) findViewById(ViewIds.voiceTipsActionHint);
        setPopUpShown(false);
    }

    public final void startRecording() {
        handler.removeMessages(8193);
        elapsedTime = 0;
        timeText.setText(StringUtil.formatTime(elapsedTime));
        updateActionHint(true);
        setPopUpShown(true);
        handler.sendEmptyMessage(8192);
    }

    /**
     * The pop-up stays up briefly after the end of a recording; syncing is off until it hides.
     */
    public final void stopRecording(boolean abandoned) {
        handler.removeMessages(8192);
        recordListener.setSyncing(false);
        handler.sendEmptyMessageDelayed(8193, 500);
    }

    /**
     * True while releasing the button would send the recording, false while it would cancel it.
     */
    public final void updateActionHint(boolean canPress) {
        actionHint.setText(canPress ? TranslationManager.translate("上滑取消发送") : TranslationManager.translate("松开取消"));
    }

    public final void setTipsVisible(boolean visible) {
        updateActionHint(visible);
    }

    final void setPopUpShown(boolean shown) {
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
