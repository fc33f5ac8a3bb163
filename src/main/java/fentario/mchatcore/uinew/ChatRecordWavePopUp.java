package fentario.mchatcore.uinew;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.ptt.RecordingCallback;
import fentario.mchatcore.ptt.VoiceRecorder;

/**
 * Recording pop-up of the chat screens that shows the microphone level while a voice message is
 * recorded. RecordWaveHandler does the timed work: 8192 counts the seconds, 8193 hides the pop-up
 * and turns syncing back on, 8194 shows a level reported by the recorder.
 */
public class ChatRecordWavePopUp extends LinearLayout {
    ImageView volumeImage;
    ChatOperations recordListener;
    long elapsedTime = 0;
    final Handler handler = new RecordWaveHandler(this);
    private final RecordingCallback levelCallback = new RecordWaveLevelCallback(this);

    public ChatRecordWavePopUp(Context context) {
        super(context);
    }

    public ChatRecordWavePopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init(BaseActivityNew activity, ChatOperations listener) {
        recordListener = listener;
        volumeImage = (ImageView) findViewById(ViewIds.voice_hint_img_db);
        setVisibility(View.GONE);
    }

    public final void startRecording() {
        handler.removeMessages(8193);
        elapsedTime = 0;
        reset();
        VoiceRecorder.getInstance().setLevelListener(levelCallback);
        setTipsVisible(true);
        handler.sendEmptyMessage(8192);
    }

    /**
     * The pop-up stays up briefly after the end of a recording; syncing is off until it hides.
     */
    public final void stopRecording(boolean abandoned) {
        handler.removeMessages(8192);
        VoiceRecorder.getInstance().setLevelListener(null);
        recordListener.setSyncing(false);
        handler.sendEmptyMessageDelayed(8193, 500);
    }

    public final void reset() {
        if (volumeImage != null) {
            volumeImage.setImageResource(DrawableResources.ic_chat_recording_level0);
        }
    }

    public final void setTipsVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
