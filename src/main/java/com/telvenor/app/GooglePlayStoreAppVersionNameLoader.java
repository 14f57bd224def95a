/*
 * Downloads the store listing page for this app's own package on a background thread and takes the
 * version text that follows the softwareVersion item property. On the main thread it tells the
 * listener true only when that text compares higher than the installed version name. A read
 * failure, or a page without the marker, gives null, and null is reported as false.
 */
package com.telvenor.app;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telvenor.BuildConfig;
import com.telvenor.listeners.WSCallerVersionListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's current version from its store listing and tells the listener whether it is
 * newer than the installed one.
 */
public class GooglePlayStoreAppVersionNameLoader extends AsyncTask<String, Void, String> {

    /**
     * The package name from the context is appended in doInBackground, and any params passed to
     * execute are ignored.
     */
    public static String URL_Store = "https://play.google.com/store/apps/details?id=";

    private Context context;
    private WSCallerVersionListener listener;

    public GooglePlayStoreAppVersionNameLoader(Context context, WSCallerVersionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(URL_Store + context.getPackageName()).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            StringBuilder page = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Newlines are put back so the whole page can be matched at once.
                page.append(line).append('\n');
            }
            reader.close();
            // The pattern skips optional whitespace after the marker, then captures a run that has
            // no '<' and no whitespace: for text "  2.3.1 </div>" it captures 2.3.1. Only the
            // first match is used.
            Matcher m = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<\\s]+)").matcher(page);
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            // Any exception, whether in connecting, reading or the charset, ends in null, so the
            // task finishes normally.
            Log.e("VersionLoader", "store version not read: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String storeVersion) {
        // A null from the background step gives false without any comparison.
        listener.onGetResponse(storeVersion != null && isNewer(storeVersion, BuildConfig.VERSION_NAME));
    }

    // Compares dot-separated numbers; a part that is not a number counts as 0.
    private static boolean isNewer(String store, String installed) {
        String[] a = store.split("\\."), b = installed.split("\\.");
        // This runs to the longer length and counts missing parts as 0, so "2.1" against "2.1.0"
        // is equal and returns false, while "2.1.1" against "2.1" returns true at the third part.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                // The first part that differs decides, compared as numbers: store "2.10" against
                // installed "2.9" compares 10 with 9 and returns true.
                return x > y;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            // A part too large for an int also throws NumberFormatException, so it counts as 0 as
            // well.
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
