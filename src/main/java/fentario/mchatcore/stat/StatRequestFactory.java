/*
 * Creates the upload request for a statistics file. StatLogFile passes its upload callback, the
 * .sub path and its uploadRequired flag.
 */
package fentario.mchatcore.stat;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

public interface StatRequestFactory {
    public TimedRequest createRequest(ResponseCallback callback, String filePath, boolean isAesEncrypted);
}
