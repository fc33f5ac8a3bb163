/*
 * Builds the upload request for the API statistics log. It ignores the encryption flag and passes
 * only the callback and file path to UploadApiStatsRequest.
 */
package fentario.mchatcore.stat;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.UploadApiStatsRequest;

final class ApiRequestFactory implements StatRequestFactory {
    @Override
    public final TimedRequest createRequest(ResponseCallback responceCallback, String filePath, boolean isAesEncrypted) {
        return new UploadApiStatsRequest(responceCallback, filePath);
    }
}
