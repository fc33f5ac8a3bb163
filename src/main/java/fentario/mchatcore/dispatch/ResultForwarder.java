/*
 * A network response callback that hands a group-creation result back to ChatManager. The int-only
 * onResult posts code 3001 with a null result to the stored callback, if there is one. The
 * object-bearing onResult instead posts handler code 8203 carrying the response object, this
 * forwarder and the request's denied ids, so that onGroupCreated runs on the handler's thread.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.CreateGroupChatRequest;

final class ResultForwarder implements ResponseCallback {
    final ChatManager manager;
    int retryCount;
    ResultCallback callback;

    public ResultForwarder(ChatManager chatManager, ResultCallback resultCallback) {
        this.manager = chatManager;
        this.retryCount = 0;
        this.callback = resultCallback;
    }

    @Override
    public final void onResult(int i, int i2, int i3, TimedRequest timedRequest) {
        if (this.callback != null) {
            new CallbackTask(this.callback, 3001).post((Object) null);
        }
    }

    @Override
    public final void onResult(int i, int i2, Object obj, TimedRequest timedRequest) {
        // The request must be a CreateGroupChatRequest, or the cast throws; the slot order must
        // match the 8203 case in RoomMessageHandler.
        this.manager.sendMessage(8203, new Object[]{obj, this, ((CreateGroupChatRequest) timedRequest).deniedIds});
    }
}
