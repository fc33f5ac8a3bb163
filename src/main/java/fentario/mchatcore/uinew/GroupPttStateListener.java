package fentario.mchatcore.uinew;

import fentario.mchatcore.ptt.StateListener;
import fentario.mchatcore.ui.dialog.TransparentDialog;

/** Dismisses the previous dialog and, when the state is false, resets the keyboard and shows a new one. */
final class GroupPttStateListener implements StateListener {
    final ChatGroupActivity activity;

    GroupPttStateListener(ChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean stateRunning) {
        // The earlier dialog is always dismissed first, so at most one is shown at a time.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // A false state hides the keyboard and shows a transparent dialog that stays until the
        // next state change.
        if (!stateRunning) {
            activity.inputView.setKeyboardState(false, false);
            activity.loadingDialog = new TransparentDialog(activity);
            activity.loadingDialog.show();
        }
    }
}
