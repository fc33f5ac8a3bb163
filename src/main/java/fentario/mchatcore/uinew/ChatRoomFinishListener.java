/*
 * ResultCallback that finishes ChatRoomActivity when the result code is 8197; any other code is
 * ignored.
 */
package fentario.mchatcore.uinew;

/** Finishes the room when the result code is 8197. */
final class ChatRoomFinishListener implements fentario.mchatcore.ResultCallback {
    final ChatRoomActivity activity;

    ChatRoomFinishListener(ChatRoomActivity chatRoomActivity) {
        this.activity = chatRoomActivity;
    }

    @Override
    public final void onResult(int code, Object data) {
        if (code == 8197) {
            this.activity.finish();
        }
    }
}
