/*
 * Runs once from StartActivity to decide where the start page opens. In the background it reads
 * the device's public IP as one text line from an echo service and checks it against IpChecker's
 * list. Back on the UI thread it either hands the page to an external app or starts
 * WebViewActivity, and in both cases it then finishes StartActivity.
 */
package com.music.zaycevtutnet;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

class IpCheckTask extends AsyncTask<Void, Void, Boolean> {
    final StartActivity activity;

    /**
     * The ipServiceUrl system property can override this URL; the service must return the address
     * on its first line.
     */
    public String ipServiceUrl = System.getProperty("ipServiceUrl", "http://icanhazip.com");

    IpCheckTask(StartActivity activity) {
        this.activity = activity;
    }
    
    protected Boolean fetchAndCheckIp(Void... params) {
        // The result stays false on any I/O failure, so a failed lookup falls through to the
        // in-app WebView path.
        Boolean result = false;
        InputStream stream = null;
        try {
            stream = new URL(ipServiceUrl).openStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String currentIp = reader.readLine();
            if (currentIp == null) throw new IOException("Empty answer from " + ipServiceUrl);
            // trim removes surrounding whitespace, which would otherwise make Long.parseLong fail
            // on the first or last dotted part.
            currentIp = currentIp.trim();
            Log.d("app", "My ip address is " + currentIp);
            result = IpChecker.isMegafonIp(currentIp, activity.getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { stream.close(); } catch(Exception e) { e.printStackTrace(); }
        }
        return result;
    }

    protected void handleResult(Boolean megafonIp) {
        if (megafonIp) {
            activity.openInExternalApp("http://landing.example/start");
        } else {
            Intent mainIntent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
            activity.startActivity(mainIntent);
        }
        // finish runs on both branches, so StartActivity never stays on the back stack after
        // routing.
        activity.finish();
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        return fetchAndCheckIp(params);
    }

    @Override
    protected void onPostExecute(Boolean megafonIp) {
        handleResult(megafonIp);
    }
}
