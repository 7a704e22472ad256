/*
 * Hosts the start page in a WebView with JavaScript, DOM storage and cookies enabled, together
 * with close, refresh and home buttons and system downloads. All setup depends on
 * WRITE_EXTERNAL_STORAGE. onCreate builds everything only when the permission is already granted;
 * otherwise the permission result callback does it, and a refusal closes the activity. The webView
 * field is shared with the click listeners and is assigned only in loadPage. Cookie syncing starts
 * and stops with resume and pause.
 */
package com.music.zaycevtutnet;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

public class WebViewActivity extends Activity {
	WebView webView;
	/**
	 * Created once per activity instance with a reference to this activity, and reused on every
	 * loadPage call.
	 */
	private WebViewClient webViewClient = new PageClient(this);

	// Requests the storage permission when it is missing; returns whether it is already granted
	private boolean checkStoragePermission() {
		// Below Android 6.0 permissions are granted at install time, so the result stays true.
		boolean granted = true;
		Log.v("lol", String.valueOf(Build.VERSION.SDK_INT));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (getApplicationContext().checkCallingOrSelfPermission(WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestStoragePermission();
				// Returning false tells onCreate to skip setup; onRequestPermissionsResult
				// completes it once the user answers.
				granted = false;
			}
		}
		return granted;
	}
	/**
	 * onRequestPermissionsResult matches this code to recognize the answer to the storage request.
	 */
	private final int storagePermissionRequestCode = 1;

	private void requestStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
		}
	}

	void setupNavigationButtons() {
		final ImageButton closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new CloseClickListener(this));
		final ImageButton refreshButton = findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		final ImageButton homeButton = findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new HomeClickListener(this));
	}

	void loadPage(String address) {
		// The lookup needs setContentView to have loaded activity_main first.
		webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(address);
		CookieManager cookieManager = CookieManager.getInstance();

		// From Lollipop on, third-party cookies are set per WebView instance and are off by
		// default; older versions have only the global accept flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		} else {
			cookieManager.setAcceptCookie(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The sync manager must exist before PageClient, onResume or onPause call getInstance.
		CookieSyncManager.createInstance(getApplicationContext());
		if (checkStoragePermission()) {
			loadPage("http://landing.example/start");
			// The download listener is attached only after loadPage, because loadPage is what
			// assigns webView.
			webView.setDownloadListener(new DownloadHandler(this));
			setupNavigationButtons();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history; the default handling, which closes the
		// activity, runs only when there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case storagePermissionRequestCode:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Repeats the setup from onCreate for the case where the permission was
					// granted only in this prompt.
					CookieSyncManager.createInstance(getApplicationContext());
					loadPage("http://landing.example/start");
					webView.setDownloadListener(new DownloadHandler(this));
					setupNavigationButtons();
				} else {
					// Without the permission, downloads could not be saved to public storage, so
					// the activity closes.
					Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopSync in onPause, so cookies are synced in the background only while the
		// activity is in the foreground.
		CookieSyncManager.getInstance().startSync();
	}

}
