package com.DravoTor.ImageVideo.util;

import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.View;

public class ActivityAnimUtil {

    // Starts the activity from the view's context, scaling up from the view's bounds.
    public static void startActivitySafely(View v, Intent intent) {
        try {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            v.getContext().startActivity(intent, options.toBundle());
        } catch (RuntimeException e) {
            Log.e("ActivityAnimUtil", "Unable to start " + intent, e);
        }
    }
}
