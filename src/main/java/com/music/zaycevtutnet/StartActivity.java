/*
 * Entry activity with no layout of its own. onCreate only starts IpCheckTask, which later either
 * calls openInExternalApp or starts WebViewActivity, and then finishes this activity.
 * openInExternalApp sends a VIEW intent for the URL directly to one concrete handler, preferring
 * the system default and otherwise taking the first matching app.
 */
package com.music.zaycevtutnet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class StartActivity extends Activity {
    void openInExternalApp(String address) {
        Intent externalAppStartIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK places the opened app in its own task rather than in this one, which is
        // finished right after.
        externalAppStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        externalAppStartIntent.setData(Uri.parse(address));
        ResolveInfo defaultAppInfo = getPackageManager().resolveActivity(externalAppStartIntent, 0);
        if (defaultAppInfo != null) {
            Log.d("app", "Default app found");
            ActivityInfo activityInfo = defaultAppInfo.activityInfo;
            // A result naming ResolverActivity means no default is set and the system chooser
            // would appear, so only a real default is targeted directly.
            if (!activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                Log.d("app", "... but it is unneeded resolver!");
                externalAppStartIntent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                startActivity(externalAppStartIntent);
                return;
            }
        }

        Log.d("app", "Default app not found, trying to query all");
        List<ResolveInfo> appsInfo = getPackageManager().queryIntentActivities(externalAppStartIntent, 0);
        // When no app can handle the URL nothing is started, and the caller still finishes this
        // activity.
        if (appsInfo.isEmpty()) return;
        // Pinning the class name to the first match skips the chooser dialog.
        externalAppStartIntent.setClassName(appsInfo.get(0).activityInfo.packageName, appsInfo.get(0).activityInfo.name);
        startActivity(externalAppStartIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IpCheckTask(this).execute();
    }
}
