// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The ad view is left to the subclass; the stand-in inflates no layout. */
public abstract class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
    }

    public abstract View createAdView(Context context, ViewGroup parent);
}
