/*
 * Static state and helpers shared across the app: a flag marking a video run in progress, a
 * connectivity check, a font setter, and the promoted-app lists.
 */
package com.DravoTor.ImageVideo.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.util.ArrayList;

public class Utils {

    /**
     * Written by CreateVideoService: true from the start of a run until its finally block.
     */
    public static boolean isVideoCreationRunning = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The id must name a TextView or a subclass of it, or the cast throws.
     */
    public static void setFont(Activity activity, int id) {
        ((TextView) activity.findViewById(id)).setTypeface(CustomFont.getTypefaceRegular(activity));
    }

    // Promoted apps, filled by the cross-promotion service; null until it answers.
    public static class Utility {

        /**
         * Three parallel lists; the tests fill all three with six entries to make the banner
         * appear.
         */
        public static ArrayList<String> listName, listIcon, listUrl;

        public static boolean isNetworkAvailable(Context context) {
            return Utils.isNetworkAvailable(context);
        }
    }
}
