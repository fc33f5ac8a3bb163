/*
 * Mode listener that keeps the screen on while push-to-talk is recording and lets it turn off
 * again when recording stops.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ptt.ModeListener;

/** Forwards push-to-talk mode changes to the activity. */
final class GroupRecordListener implements ModeListener {
    final ChatGroupActivity activity;

    GroupRecordListener(ChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onModeChanged(boolean recording) {
        activity.setKeepScreenOn(recording);
    }
}
