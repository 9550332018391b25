// Stand-in for the Facebook SDK's FacebookSdk (a sign-in/share service, not available here):
// FacebookInitProvider initialises it with the app's context at start-up, as the real SDK is.
package com.facebook;

import android.content.Context;

import java.io.File;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static File getCacheDir() {
        return applicationContext.getCacheDir();
    }
}
