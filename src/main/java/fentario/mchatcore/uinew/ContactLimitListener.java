/*
 * Reacts to the contact adapter's limit callback by showing a confirm dialog with the translated
 * limit message, no title and no button listeners.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.util.TranslationManager;

final class ContactLimitListener implements fentario.mchatcore.uinew.adapter.SelectionListener {

    final SelectMulityContactActivity activity;

    ContactLimitListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLimitReached() {
        ShellApp.showConfirmDialog(activity, null, TranslationManager.translate("达到人数上限"), null, null);
    }
}
