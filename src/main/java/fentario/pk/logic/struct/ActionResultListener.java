/*
 * Handles a result code for a profile dialog. Codes 3000 and 3007 set the shown person's
 * friendship to 2 and post a task back to the dialog, and code 3008 shows a short translated
 * toast.
 */
package fentario.pk.logic.struct;

import android.widget.Toast;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.TranslationManager;

final class ActionResultListener implements ResultCallback {
    final PersonProfileDialog panel;

    ActionResultListener(PersonProfileDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(int type, Object result) {
        switch (type) {
            case 3000:
            case 3007:
                this.panel.person.friendship = 2;
                new CallbackTask(this.panel, 67108870).post(null);
                break;
            case 3008:
                Toast.makeText(this.panel.context, String.format(TranslationManager.translate("失败"), new Object[0]), Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs for every code, including unlisted ones, so the host is reset whatever the outcome.
        this.panel.dialogHost.resetAll();
    }
}
