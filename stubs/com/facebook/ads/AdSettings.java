// Stand-in for the Facebook Audience Network SDK (com.facebook), which cannot be had here: only the
// members this project calls, answering as described on com.facebook.ads.NativeAd.
package com.facebook.ads;

public final class AdSettings {

    /** The stand-in serves every device alike, so test devices change nothing. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
