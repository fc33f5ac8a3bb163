package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage2;

public interface VideoTransferListener {
    /**
     * success tells whether the transfer of message succeeded.
     */
    void onResult(boolean success, VideoMessage2 message);
}
