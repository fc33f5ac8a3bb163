/*
 * Turns recorder result codes into state changes on a ChatOperations object. Code 3503 unblocks
 * and unpins it. Code 3504 first shows a translated toast, then unblocks and pins it. Code 3506
 * reads the seconds and size, unblocks and pins it, and passes both to updateStatus. A null
 * recorder turns every branch into a no-op apart from the toast, and any other code is ignored.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.util.TranslationManager;

public final class VoiceRecordMessageHandler implements ResultCallback {

    private ChatOperations recorder;

    public VoiceRecordMessageHandler(ChatOperations recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onResult(int type, Object msgObj) {
        ChatOperations operations;
        switch (type) {
            case 3503:
                if (this.recorder != null) {
                    this.recorder.setBlocked(false);
                    this.recorder.setPinned(false);
                    return;
                }
                return;
            case 3504:
                AppConfig.isTestMode();
                ShellApp.showLongToast(TranslationManager.translate("时间太短!请按住说话。"));
                if (this.recorder != null) {
                    this.recorder.setBlocked(false);
                    this.recorder.setPinned(true);
                    return;
                }
                return;
            case 3506:
                // Expects an Object[] holding a Long at index 0 and a Long at index 1; any other
                // shape throws ClassCastException.
                Object[] results = (Object[]) msgObj;
                long seconds = ((Long) results[0]).longValue();
                long size = ((Long) results[1]).longValue();
                if (this.recorder != null) {
                    this.recorder.setBlocked(false);
                    this.recorder.setPinned(true);
                    operations = this.recorder;
                    // The size goes first and the seconds, narrowed to int, go second: 5 seconds
                    // and 8000 give updateStatus(8000, 5).
                    operations.updateStatus(size, (int) seconds);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
