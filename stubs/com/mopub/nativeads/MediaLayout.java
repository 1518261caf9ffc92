// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty frame standing where the video would play. */
public class MediaLayout extends FrameLayout {

    public MediaLayout(Context context) {
        super(context);
    }
}
