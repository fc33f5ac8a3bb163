/*
 * On a long press in the story list, offers a one-option choice dialog for the pressed story, but
 * only when the story belongs to the signed-in account.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.TranslationManager;

final class StoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final StoryOtherUserActivity act;

    StoryItemLongClickListener(StoryOtherUserActivity act) {
        this.act = act;
    }

    @Override
    public boolean onItemLongClick(final AdapterView arg0, View v, final int index, long arg3) {
        // The list position is shifted down by one before reading the adapter, so position 1 maps
        // to adapter item 0.
        final Story cur = (Story) act.adapter.getItem(index - 1);
        // Only the owner of a story may delete it
        if (cur.userId == AppConfig.getAccountId()) {
            String[] options = new String[]{"删除"};
            int[] operations = new int[]{2003};
            // The option label and operation code are paired by array index.
            new ChoiceDialog(act, cur).showDialog(act, TranslationManager.translate("选择操作"), options, operations);
        }
        // Returning true consumes the long press for every item, even when no dialog is shown.
        return true;
    }
}
