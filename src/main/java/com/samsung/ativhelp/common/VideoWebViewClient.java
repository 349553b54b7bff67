/*
 * Makes every link a WebView follows load in that same view and returns true, so the link is not
 * handed to another app.
 */
package com.samsung.ativhelp.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VideoWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
