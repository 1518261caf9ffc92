// Stand-in for the Facebook Audience Network SDK (com.facebook), which cannot be had here: only the
// members this project calls, answering as described on com.facebook.ads.NativeAd.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
