/*
 * Ends an upload started by StatLogFile.rotate. Both response forms clear the owner's uploading
 * flag under its lock so a new rotation can start. Only the data form also deletes the .sub file
 * that was sent.
 */
package fentario.mchatcore.stat;

import java.io.File;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class StatUploadCallback implements ResponseCallback {
    final StatLogFile owner;

    StatUploadCallback(StatLogFile owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int resultCode, int id, int status, TimedRequest req) {
        synchronized(owner) {
            owner.uploading = false;
        }
    }

    @Override
    public final void onResult(int resultCode, int id, Object data, TimedRequest req) {
        synchronized(owner) {
            owner.uploading = false;
        }

            File transFile = new File(owner.getUploadPath());
            if (transFile.exists()) {
                transFile.delete();
            }
        }
}
