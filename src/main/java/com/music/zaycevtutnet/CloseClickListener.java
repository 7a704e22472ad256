/*
 * Click handler that closes the given WebViewActivity by calling finish on it whenever its button
 * is tapped.
 */
package com.music.zaycevtutnet;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    CloseClickListener(WebViewActivity act) {
        this.activity = act;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
