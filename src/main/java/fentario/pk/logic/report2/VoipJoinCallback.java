package fentario.pk.logic.report2;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.image.CallbackTask;

/**
 * Answer to a real-time voice invitation for the game being played: accepting joins the group's
 * voice room through 782, refusing tells the inviter.
 */
final class VoipJoinCallback implements ResultCallback {
    final GameManager owner;
    final long groupId;
    final GroupChat chat;
    final int accountId;
    final long roomId;

    VoipJoinCallback(GameManager owner, long groupId, GroupChat chat, int accountId, long roomId) {
        this.owner = owner;
        this.groupId = groupId;
        this.chat = chat;
        this.accountId = accountId;
        this.roomId = roomId;
    }

    @Override
    public final void onResult(int code, Object accepted) {
        if (((Boolean) accepted).booleanValue()) {
            new CallbackTask(this.owner, 782).post(this.chat);
        } else {
            VoipCallManager.sendInvitationResponse(this.accountId, this.groupId, this.roomId);
        }
    }
}
