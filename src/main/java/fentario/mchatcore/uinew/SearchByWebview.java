/*
 * Shows a web search for the "_key" intent extra inside a WebView with JavaScript enabled. The
 * configured search URL is either a format string that is loaded directly, or a space-separated
 * method, URL and body format whose formatted body is posted. The back key walks the WebView
 * history before leaving, and onDestroy stops loading and drops the client.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SearchByWebview extends BaseActivityNew {
    private WebView webView;

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void initViews(Bundle b) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(fentario.mchatcore.LayoutRes.pk_search_by_webview);
        webView = (WebView) findViewById(fentario.mchatcore.ViewIds.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebViewClient(webViewClient);
        String url = fentario.mchatcore.ServerConfig.ApiUrls.searchUrl;
        String[] urlSplits;
        fentario.mchatcore.AppConfig.isTestMode();
        // A config with no spaces gives one part, loaded after inserting the key; any space sends
        // control to the else branch, which reads parts 1 and 2, so such a config needs at least
        // three parts.
        urlSplits = url.split(" ");
        if (urlSplits.length == 1) {
            String finalUrl = String.format(urlSplits[0], getIntent().getStringExtra("_key"));
            webView.loadUrl(finalUrl);
        } else {
            // "<method> <url> <body format>": post the formatted body to the url
            String finalUrl = String.format(urlSplits[2], getIntent().getStringExtra("_key"));
            webView.postUrl(urlSplits[1], fentario.mchatcore.util.StringUtil.stringToBytes(finalUrl));
        }

        webView.setDownloadListener(new SearchDownloadListener(this));

    }

    @Override
    protected final String getTitleText() {
        return null;
    }

    private WebViewClient webViewClient = new SearchWebViewClient(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewClient = null;
        if (webView != null) {
        	webView.stopLoading();
        	webView.setWebViewClient(null);
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed only while the page history has an earlier entry.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
