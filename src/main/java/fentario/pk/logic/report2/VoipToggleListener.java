package fentario.pk.logic.report2;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.image.CallbackTask;

/**
 * Answer to a real-time voice invitation for another known game while playing: accepting keeps
 * the join and opens that game through 783, refusing tells the inviter.
 */
final class VoipToggleListener implements ResultCallback {
    final GameManager owner;
    final long groupId;
    final GameInfo game;
    final GroupChat chat;
    final int accountId;
    final long roomId;

    VoipToggleListener(GameManager owner, long groupId, GameInfo game, GroupChat chat, int accountId, long roomId) {
        this.owner = owner;
        this.groupId = groupId;
        this.game = game;
        this.chat = chat;
        this.accountId = accountId;
        this.roomId = roomId;
    }

    @Override
    public final void onResult(int code, Object accepted) {
        if (((Boolean) accepted).booleanValue()) {
            new CallbackTask(this.owner, 783).post(this.chat);
        } else {
            VoipCallManager.sendInvitationResponse(this.accountId, this.groupId, this.roomId);
        }
    }
}
