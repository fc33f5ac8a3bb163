/*
 * Handles the activity's messages on the activity's thread. Message 1 appends msg.obj to the log.
 * Message 2 rewrites the statistics line and, while statView is set, queues itself again through
 * scheduleStatusUpdate, which gives a 500 ms refresh until it is cancelled.
 */
package fentario.pk.voip;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {

    final testActivity activity;

    ActivityHandler(testActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.appendLog(msg.obj.toString());
            break;
        case 2:
            // update status
            if (activity.statView != null) {
                if (org.sipdroid.a.d.p != 0) {
                    if (org.sipdroid.a.d.x != 0) {
                        activity.statView.setText("no data");
                    } else
                    if (org.sipdroid.a.e.r > 1) {
                        // Adding 0.f makes each division float, so small ratios are not truncated
                        // to 0; e.g. s = 5 and p = 200 give 2.5, which Math.round turns into 3.
                        // The delay figure stays integer: K = 2400 and L = 4 give (2400 - 1000) /
                        // 8 / 4 = 43.
                        activity.statView.setText(Math.round((org.sipdroid.a.d.s /*loss*/ + 0.f)/ org.sipdroid.a.d.p * 100) + "%loss, "
                                + Math.round((org.sipdroid.a.d.r /* lost */ + 0.f ) / org.sipdroid.a.d.p * 100) + "%lost, "
                                + Math.round((org.sipdroid.a.d.q/*late*/ + 0.f ) / org.sipdroid.a.d.p * 100) + "%late (>"
                                + (org.sipdroid.a.d.K - org.sipdroid.a.d.L * 250) / 8 / org.sipdroid.a.d.L + "ms)");
                    } else {
                        activity.statView.setText(Math.round((org.sipdroid.a.d.r + 0.f ) / org.sipdroid.a.d.p * 100) + "%lost, "
                                + Math.round((org.sipdroid.a.d.q + 0.f ) / org.sipdroid.a.d.p * 100) + "%late (>"
                                + (org.sipdroid.a.d.K - org.sipdroid.a.d.L * 250) / 8 / org.sipdroid.a.d.L + "ms)");
                    }
                }
                activity.scheduleStatusUpdate();
            }
            break;
        }
    }
};
