/*
 * Handles clicks in a PkGroupChatPage title bar. The back button hides the input and dialog, then
 * closes the page. The right button opens host panel 5 for this room and logs a stat event.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;
import android.view.View;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

/**
 * Handles the back and right buttons in a PkGroupChatPage title bar.
 */
final class DialogTitleClickListener implements View.OnClickListener {
    final PkGroupChatPage dialog;

    DialogTitleClickListener(PkGroupChatPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.pk_dialog_chat_title_back) {
            dialog.hideInputAndDialog();
            dialog.closePage();
        }
        else if (id == ViewIds.pk_dialog_chat_title_right) {
            Bundle locBundle = new Bundle();
            // The bundle carries type 0, this room's id and a NEED_BACK flag set to true, read by
            // the panel that opens.
            locBundle.putInt("EXT_TYPE_FROM", 0);
            locBundle.putLong("EXT_ID", dialog.roomId);
            locBundle.putBoolean("NEED_BACK", true);
            dialog.host.openPanel(5, locBundle);
            // The game id here comes from the host session, while the other classes in this
            // package read it from the chat room.
            StatLoggers.getLoginLog().log(new StatEvent(21581)
                    .addLong("group_id", dialog.roomId).addString("game_id", dialog.host.session.gameId));
        }
    }
}
