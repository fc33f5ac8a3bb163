/*
 * Receives the outcome of the batched GroupMessage image requests from
 * ImageLoader.requestImageFromNet and maps it back onto the pending entries by position. A failure
 * cancels every name in the batch, and a success delivers each returned body.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.message.GroupMessage;

final class ImageRequestCallback implements ResponseCallback
{
    final ImageLoader loader;

    ImageRequestCallback(ImageLoader imageLoader)
    {
        this.loader = imageLoader;
    }

    @Override
    public final void onResult(int type, int code, int status, TimedRequest tag)
    {
        AppConfig.isTestMode();
        GroupMessage request = (GroupMessage) tag;
        int[] indices = request.userIds;
        String[] names = request.names;
        short[][] keys = request.pairs;
        short[] defaultKeys = new short[] { request.roomId, request.seq };

        int len = indices.length;
        for (int i = 0; i < len; i++)
            loader.cancelRequest(indices[i], names[i]);
    }

    @Override
    public final void onResult(int type, int status, Object body, TimedRequest tag)
    {
        AppConfig.isTestMode();

        ArrayList data = (ArrayList) body;
        GroupMessage request = (GroupMessage) tag;
        int[] indices = request.userIds;
        String[] names = request.names;
        short[][] keyPairs = request.pairs;
        short[] defaultKeys = new short[] { request.roomId, request.seq };

        int len = data.size();
        for (int i = 0; i < len; i++)
            loader.deliverResult(indices[i], names[i], keyPairs.length == 0 ? defaultKeys : keyPairs[i], (byte[]) data.get(i), 200);
    }
}
