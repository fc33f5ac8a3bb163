/*
 * Drives the activity's indeterminate progress indicator from WebView page events. It is shown
 * when a page starts loading and hidden when the page finishes or reports an error.
 */
package fentario.mchatcore.uinew;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SearchWebViewClient extends WebViewClient {

    final SearchByWebview activity;

    SearchWebViewClient(SearchByWebview activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView PageView, String url)
    {
        activity.setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onPageStarted(WebView PageView, String url, Bitmap Bitmap)
    {
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }

    @Override public void onReceivedError(WebView PageView, int errorCode, String description, String URL)
    {
        // The error callback also hides the indicator, so it is off whichever of the two callbacks
        // ends the load.
        activity.setSupportProgressBarIndeterminateVisibility(false);
    }
}
