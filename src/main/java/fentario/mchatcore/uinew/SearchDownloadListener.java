package fentario.mchatcore.uinew;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download started from the search page (a game package) to the system, which opens the
 * link in a browser or download manager.
 */
final class SearchDownloadListener implements DownloadListener {

    final SearchByWebview activity;

    SearchDownloadListener(SearchByWebview activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
