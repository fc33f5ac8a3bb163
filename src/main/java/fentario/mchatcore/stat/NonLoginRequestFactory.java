/*
 * Builds UploadPvLogRequest uploads, forwarding the callback, file path and encryption flag.
 * StatLoggers uses it for both the non-login and the login log.
 */
package fentario.mchatcore.stat;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.UploadPvLogRequest;

final class NonLoginRequestFactory implements StatRequestFactory {
    @Override
    public final TimedRequest createRequest(ResponseCallback responceCallback, String filePath, boolean isAesEncrypted) {
        return new UploadPvLogRequest(responceCallback, filePath, isAesEncrypted);
    }
}
