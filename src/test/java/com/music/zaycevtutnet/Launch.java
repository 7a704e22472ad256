/*
 * Acts as a test and as a shared helper: StartActivityTest and WebViewActivityTest reuse LANDING,
 * addBrowser and start. addBrowser must run before start, because StartActivity resolves the view
 * intent during its IP check. launch() reads the intent that StartActivity left behind. If that
 * intent names an activity of this app, it builds that activity from the same intent and asks its
 * WebView for the URL. Otherwise it prints the intent's own data.
 */
package com.music.zaycevtutnet;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, as the launcher starts it, with the IP service set by
 * -DipServiceUrl (see the README). It puts one browser app on the device, starts StartActivity,
 * waits for the IP check, then does the host's part with the intent that the app started and
 * prints where the app went: its own screen and the URL that its WebView loaded, or the
 * external app and the URL handed to it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * The resolve entry below matches only a view intent with exactly this data.
     * WebViewActivityTest also expects this value as the WebView's first loaded URL.
     */
    static final String LANDING = "http://landing.example/start";

    /**
     * Registers one activity of the given package as the handler for viewing LANDING, so the app
     * finds an external app to hand the page to.
     */
    static void addBrowser(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // With "org.example.browser" this gives the component
        // org.example.browser/org.example.browser.Browser, which StartActivityTest checks for.
        info.activityInfo.name = packageName + ".Browser";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // The entry is keyed to ACTION_VIEW with the LANDING URI. A view intent for any other URI
        // resolves to nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING)), info);
    }

    // Starts StartActivity as the launcher does and waits until the IP check has closed it
    static StartActivity start() throws InterruptedException {
        // setup() drives the activity through create, start and resume, so the IP check begins
        // here.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Polls at most 100 times at 100 ms each, about 10 seconds. It can return an activity that
        // has not finished, so callers assert isFinishing themselves.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            // The sleep gives the background check time to run. idle() then runs whatever it
            // posted to the main looper, and that is how its result reaches the activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void launch() throws Exception {
        addBrowser("org.example.browser");
        Intent started = shadowOf(start()).getNextStartedActivity();
        ComponentName component = started.getComponent();
        String url = started.getDataString();
        Application application = RuntimeEnvironment.getApplication();
        // A component in the app's own package means the app chose its own screen over the
        // external app.
        if (component.getPackageName().equals(application.getPackageName())) {
            // Granted first, because without this permission the screen asks for it and does not
            // load the page (see WebViewActivityTest.answered).
            shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
            Activity screen = Robolectric.buildActivity(
                    Class.forName(component.getClassName()).asSubclass(Activity.class), started).setup().get();
            WebView webView = screen.findViewById(R.id.webView);
            url = shadowOf(webView).getLastLoadedUrl();
        }
        System.out.println(component.flattenToShortString() + " " + url);
    }
}
