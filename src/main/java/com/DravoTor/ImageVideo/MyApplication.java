/*
 * Keeps the process-wide application instance, set in onCreate, and one progress receiver that
 * CreateVideoService looks up while it works. When no receiver is held, the service reports its
 * result another way. A static helper checks whether a given service class is among the running
 * services.
 */
package com.DravoTor.ImageVideo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    /**
     * Null until onCreate has run, so getInstance only works once the application is created.
     */
    private static MyApplication instance;

    public boolean isFristTimeTheme;

    /**
     * Null while no screen is listening; CreateVideoService then posts a notification instead.
     */
    private OnProgressReceiver onProgressReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for Integer.MAX_VALUE entries keeps the list limit from hiding the service being
        // looked for.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
