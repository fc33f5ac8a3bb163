/*
 * Carries a video search's keyword and page through to the activity. Each response is repackaged
 * as an array of type, keyword, page and result and posted back through CallbackTask.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class YoutubeSearchCallback implements ResponseCallback {

    final SearchYoutubeActivity activity;
    final String keyword;
    final int page;

    YoutubeSearchCallback(SearchYoutubeActivity activity, String keyword, int page) {
        this.activity = activity;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public void onResult(int type, int code, int reason, TimedRequest request) {
        // The overload carrying an int reason posts code 1006 with a null result; code and reason
        // are not forwarded.
        new CallbackTask(activity, 1006).post(new Object[]{type, keyword, page, null});
    }

    @Override
    public void onResult(int type, int code, Object result, TimedRequest request) {
        // The overload carrying a result object posts code 1005 with that object as the fourth
        // element.
        new CallbackTask(activity, 1005).post(new Object[]{type, keyword, page, result});
    }
}
