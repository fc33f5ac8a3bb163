/*
 * Receives the adapter's limit-reached callback for MemberSelectDialog. When the owner has a host,
 * it shows a one-button translated alert through it; with a null host the callback does nothing.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.uinew.adapter.SelectionListener;

final class MemberLimitListener implements SelectionListener {
    final MemberSelectDialog owner;

    MemberLimitListener(MemberSelectDialog setting){
        owner = setting;
    }

    @Override
    public final void onLimitReached() {
        if (owner.host != null) {
            owner.host.showAlert(TranslationManager.translate("\u8fbe\u5230\u4eba\u6570\u4e0a\u9650"), null,
                    new String[] { TranslationManager.translate("\u786e\u5b9a") }, null, null, new Object[0]);
        }
    }
}
