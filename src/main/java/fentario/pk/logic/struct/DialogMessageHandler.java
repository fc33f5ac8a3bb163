/*
 * Maps the numeric result codes posted back to a PkGroupChatPage onto page actions. Depending on
 * the code, it refreshes the input, resets the message adapter, clears the stored conversation,
 * closes the page, or logs stat events tagged with the room's game id and group id. Any code not
 * listed is ignored.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.pk.logic.report2.GameManager;

/**
 * Dispatches result codes posted for a PkGroupChatPage.
 */
final class DialogMessageHandler implements ResultCallback {
    final PkGroupChatPage dialog;

    DialogMessageHandler(PkGroupChatPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int responseCode, Object data) {
        switch (responseCode) {
        case 8192: {
            // Code 8192 goes to the input listener's refresh, which rebuilds the page header.
            dialog.inputListener.refresh();
            break;
        }
        case 8193: {
            // Input and any open dialog are hidden before the page closes; code 8202 follows the
            // same two steps.
            dialog.hideInputAndDialog();
            dialog.closePage();
            break;
        }
        case 8196: {
            dialog.adapter.reset();
            break;
        }
        case 8197: {
            // Clears this room's stored conversation through the shared MessageManager instance.
            MessageManager.getInstance().clearConversation(dialog.roomId);
            break;
        }
        case 8198: {
            // The room is marked as the call group before logging; code 8200 does the same.
            GameManager.getInstance().setCallGroup(dialog.roomId);
            StatLoggers.getLoginLog().log(
                    new StatEvent(21572).addString(
                            "game_id", dialog.chatRoom.gameId).addLong(
                            "group_id", dialog.roomId));
            break;
        }
        case 8199: {
            StatLoggers.getLoginLog().log(
                    new StatEvent(21573)
                            .addString("game_id", dialog.chatRoom.gameId)
                            .addLong("group_id", dialog.roomId));
            break;
        }
        case 8200: {
            // data must be a non-null Integer here, or the cast or unboxing throws; code 8201 has
            // the same rule.
            int flag = (Integer)data;
            GameManager.getInstance().setCallGroup(dialog.roomId);
            // Flag 1 logs one event id and any other value logs another; code 8201 repeats this
            // pattern with its own pair of ids.
            if (flag == 1) {
                StatLoggers.getLoginLog().log(
                        new StatEvent(21566).addString(
                                "game_id", dialog.chatRoom.gameId).addLong(
                                "group_id", dialog.roomId));
            }
            else {
                StatLoggers.getLoginLog()
                        .log(new StatEvent(21606).addString(
                                "game_id", dialog.chatRoom.gameId).addLong(
                                "group_id", dialog.roomId));
            }
            break;
        }
        case 8201: {
            int flag = (Integer)data;
            if (flag == 1) {
                StatLoggers.getLoginLog().log(
                        new StatEvent(21567).addString(
                                "game_id", dialog.chatRoom.gameId).addLong(
                                "group_id", dialog.roomId));
            }
            else {
                StatLoggers.getLoginLog()
                        .log(new StatEvent(21607).addString(
                                "game_id", dialog.chatRoom.gameId)
                                .addLong("group_id", dialog.roomId));
            }
            break;
        }
        case 8202: {
            dialog.hideInputAndDialog();
            dialog.closePage();
            break;
        }
        default:
            break;
        }
    }
}
