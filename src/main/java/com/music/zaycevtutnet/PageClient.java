/*
 * WebViewClient that leaves navigation to the default handling and writes the cookie store to
 * storage after each page finishes loading.
 */
package com.music.zaycevtutnet;

import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageClient extends WebViewClient {
    final WebViewActivity activity;

    PageClient(WebViewActivity act) {
        this.activity = act;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This depends on WebViewActivity having called CookieSyncManager.createInstance before
        // any page loads.
        CookieSyncManager.getInstance().sync();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
