/*
 * Exercises WebViewActivity: WebView setup, the close, refresh and home buttons, the back key,
 * downloads, and the storage permission prompt. granted() gives WRITE_EXTERNAL_STORAGE before the
 * activity is built, so the page loads during setup. answered() leaves the permission out to drive
 * the request-and-answer path. Both paths end in assertPageLoaded, so the granted case must look
 * the same either way. Several tests reach the WebView through the activity's webView field rather
 * than by id.
 */
package com.music.zaycevtutnet;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The grant must come before setupActivity, because the permission check happens during setup.
     */
    static WebViewActivity granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(WebViewActivity.class);
    }

    static void assertPageLoaded(WebViewActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(Launch.LANDING, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // The client and the download listener must be the app's own PageClient and
        // DownloadHandler, which the later tests rely on.
        assertTrue(shadow.getWebViewClient() instanceof PageClient);
        assertTrue(shadow.getDownloadListener() instanceof DownloadHandler);
        assertTrue(activity.findViewById(R.id.homeButton).hasOnClickListeners());
    }

    @Test
    public void loadsTheLandingPageInsideTheWebView() {
        WebViewActivity activity = granted();
        assertPageLoaded(activity);
        // false means the WebView itself loads a link to another host, instead of handing it
        // elsewhere.
        assertFalse(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://other.example/"));
        // No assertion follows. The test fails only if PageClient's page-load callbacks throw.
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks(); // syncs cookies
    }

    @Test
    public void buttonsCloseRefreshAndGoHome() {
        WebViewActivity activity = granted();
        // Another page is loaded first, so the home click's result is distinguishable from the
        // current URL.
        activity.webView.loadUrl("http://landing.example/other");
        activity.findViewById(R.id.homeButton).performClick();
        assertEquals(Launch.LANDING, shadowOf(activity.webView).getLastLoadedUrl());
        activity.findViewById(R.id.refreshButton).performClick();
        // One click must cause exactly one reload.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesBackInHistoryElseCloses() {
        WebViewActivity activity = granted();
        shadowOf(activity.webView).setCanGoBack(true);
        // With history available, the back key is consumed: onKeyDown returns true, goBack runs
        // once and the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        // Both down and up are sent, because Activity acts on the back key on key up. With no
        // history the screen must close without another goBack.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadGoesToTheDownloadManager() {
        WebViewActivity activity = granted();
        // Arguments are URL, user agent, Content-Disposition, MIME type and length. The file name
        // comes from the Content-Disposition header, not from the URL path "get".
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://landing.example/get?id=1", "agent",
                "attachment; filename=\"song.mp3\"", "audio/mpeg", 100);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        // The request must target the public Downloads folder under the name taken from the
        // header.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "song.mp3")),
                request.getDestination());
        // The notification must stay visible during the download and after it completes.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
    }

    // Without the permission: the screen asks for it and stays open, then gets the given answer
    static WebViewActivity answered(int result) {
        // No grant here, so the activity is expected to request the permission during setup and
        // stay open.
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        // Sends the answer back with the activity's own request code and permissions, as if the
        // user had answered the prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return activity;
    }

    @Test
    public void grantedPermissionLoadsThePage() {
        assertPageLoaded(answered(PackageManager.PERMISSION_GRANTED));
    }

    @Test
    public void deniedPermissionShowsToastAndCloses() {
        assertTrue(answered(PackageManager.PERMISSION_DENIED).isFinishing());
        // The toast text is checked exactly, and the screen must close after a denial.
        assertEquals("WRITE_EXTERNAL_STORAGE Denied", ShadowToast.getTextOfLatestToast());
    }
}
