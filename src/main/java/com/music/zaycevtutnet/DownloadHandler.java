/*
 * Hands WebView downloads to the system DownloadManager. It derives a file name from the URL, the
 * Content-Disposition header and the MIME type, then queues a request that saves into the public
 * Downloads folder and shows a notification once the download completes.
 */
package com.music.zaycevtutnet;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

class DownloadHandler implements DownloadListener {
    final WebViewActivity activity;

    DownloadHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // guessFileName prefers a name given in Content-Disposition and otherwise builds one from
        // the URL and MIME type.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saving to public external storage is why WebViewActivity asks for WRITE_EXTERNAL_STORAGE
        // before installing this listener.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
