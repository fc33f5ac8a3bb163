/*
 * Selection listener installed by InviteSmsAdapter; when the selector reports too many chosen
 * items, it shows a long toast with the translated limit message.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ui.selector.SelectionListener;
import fentario.mchatcore.util.TranslationManager;

final class TooManySelectedListener implements SelectionListener {
    final InviteSmsAdapter adapter;

    TooManySelectedListener(InviteSmsAdapter inviteSmsAdapter) {
        this.adapter = inviteSmsAdapter;
    }

    @Override
    public final void onSelectionLimitReached() {
        ShellApp.showLongToast(TranslationManager.translate("You have selelct too many items."));
    }
}
