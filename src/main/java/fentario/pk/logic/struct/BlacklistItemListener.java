/*
 * Spinner selection listener that routes a profile dialog's block action. If the person's userId
 * is already in the shared block list, it shows a waiting message and asks the dialog for a block
 * check. Otherwise it shows a two-button translated alert that takes the dialog itself as its
 * listener, with the single code 67108867.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.widget.AdapterView;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.util.TranslationManager;

final class BlacklistItemListener implements AdapterView.OnItemSelectedListener {
    final PersonProfileDialog panel;

    BlacklistItemListener(PersonProfileDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        // The early return below means the waiting message and the check request only happen for
        // an already blocked person.
        if (BlockList.getInstance().isBlocked(this.panel.person.userId)) {
            this.panel.dialogHost.showWaiting(TranslationManager.translate("正在处理..."));
            this.panel.requestBlockCheck();
            return;
        }
        // Not blocked yet: ask for confirmation first
        this.panel.dialogHost.showAlert(TranslationManager.translate("确定拉入黑名单？"), null, new String[]{TranslationManager.translate("确认"), TranslationManager.translate("取消")}, new int[]{67108867}, this.panel, null);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
