/*
 * Forwards a request's outcome to the chat page handler as code 8196 through a CallbackTask, and
 * ChatActionHandler reads a non-null argument as success.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.image.CallbackTask;

final class BlockResultCallback implements ResponseCallback {
    final PkChatPage chat;

    BlockResultCallback(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void onResult(int errorCode, int requestId, int responseCode, TimedRequest request) {
        // Results that carry only an integer code have no data, so they are posted as null and
        // handled as failure.
        new CallbackTask(this.chat.handler, 8196).post(null);
    }

    @Override
    public final void onResult(int errorCode, int requestId, Object responseData, TimedRequest request) {
        new CallbackTask(this.chat.handler, 8196).post(responseData);
    }
}
