// Stand-in for the Facebook Audience Network SDK (com.facebook), which cannot be had here: only the
// members this project calls, answering as described on com.facebook.ads.NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty frame standing where the ad's image or video would show. */
public class MediaView extends FrameLayout {

    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    /**
     * Only stored; nothing is drawn, whereas the SDK shows the ad's image or video here.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
