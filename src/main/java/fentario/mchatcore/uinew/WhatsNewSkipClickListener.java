/*
 * Opens the welcome screen when the clicked view is the skip button; clicks from any other view
 * that shares this listener are ignored.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.ViewIds;

final class WhatsNewSkipClickListener implements View.OnClickListener {

    final WhatsNewActivity activity;

    WhatsNewSkipClickListener(WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == ViewIds.pk_whatsnew_bt_skip) {
            activity.openWelcome();
        }
    }
}
