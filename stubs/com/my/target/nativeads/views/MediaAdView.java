// Stand-in for the myTarget SDK (com.my.target.nativeads), which cannot be had here: only the members
// this project calls, answering as described on NativeAd.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A frame holding the image view the ad's main image is loaded into. */
public class MediaAdView extends FrameLayout {

    private final ImageView imageView;

    public MediaAdView(Context context) {
        super(context);

        this.imageView = new ImageView(context);
        this.addView(this.imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
