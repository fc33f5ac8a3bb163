/*
 * Forwards an unfollow request's response to ProfileAcitivity as callback task 2013. The
 * int-result overload posts null, while the object overload posts the response result.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class ProfileUnfollowCallback implements ResponseCallback {
    
    final ProfileAcitivity activity;

    ProfileUnfollowCallback(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onResult(int type, int resultValue, int reserved0, TimedRequest request) {
        CallbackTask task = new CallbackTask(activity, 2013);
        task.post(null);
    }

    @Override
    public void onResult(int type, int error, Object result, TimedRequest request) {
        // As with following, the error code is dropped and only the result object reaches the
        // task.
        CallbackTask task = new CallbackTask(activity, 2013);
        task.post(result);
    }
}
