/*
 * Click handler that sends the activity's shared WebView back to the fixed start page; loadPage
 * must have assigned webView before any click.
 */
package com.music.zaycevtutnet;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    HomeClickListener(WebViewActivity act) {
        this.activity = act;
    }

    public void onClick(View view) {
        activity.webView.loadUrl("http://landing.example/start");
    }
}
