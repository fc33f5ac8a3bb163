package fentario.mchatcore.uinew;

import android.os.Handler;
import android.os.Message;

import fentario.mchatcore.util.StringUtil;

/** Handle pop-up display timing. */
final class RecordTipHandler extends Handler {

    final ChatRecordTipPopUp popup;
    RecordTipHandler(ChatRecordTipPopUp  recordTip) {
        this.popup = recordTip;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8192:

                // Show the elapsed time, post another message
                // after a second and increment the elapsed time.
                popup.timeText.setText(StringUtil.formatTime(popup.elapsedTime));
                // Each 8192 queues the next one, so once started the tick repeats every second.
                sendEmptyMessageDelayed(8192, 1000);
                // The time is shown before it is advanced, so each tick displays the previous
                // total.
                popup.elapsedTime += 1000;
                break;

            case 8193:
                popup.setPopUpShown(false);
                // 8193 hides the popup and turns syncing back on through the listener.
                popup.recordListener.setSyncing(true);
                break;
        }
    }
}
