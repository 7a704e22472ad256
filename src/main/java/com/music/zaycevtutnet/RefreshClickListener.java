/*
 * Click handler that reloads the current page in the activity's WebView, which loadPage must have
 * assigned before the first click.
 */
package com.music.zaycevtutnet;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    RefreshClickListener(WebViewActivity act) {
        this.activity = act;
    }

    public void onClick(View view) {
        activity.webView.reload();
    }
}
