/*
 * Receives whether a video message's transfer succeeded, with that message.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoFileMessage;

public interface VideoTransferListener {
    void onResult(boolean success, VideoFileMessage message);
}
