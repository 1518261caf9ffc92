package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view an app shows a native ad in. The app adds its own title, text and icon views and
 * fills them from the ad's getters; the ad's media goes into the media layout.
 */
public class NativeAdView extends FrameLayout implements View.OnClickListener {

    private FrameLayout mediaLayout;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);

        this.mediaLayout = new FrameLayout(context);
        // Added first, so views the app adds later draw above the media.
        this.addView(this.mediaLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The whole view is clickable, and a click without an ad does nothing.
        this.setOnClickListener(this);
    }

    public FrameLayout getMediaLayout() {
        return this.mediaLayout;
    }

    /**
     * Detaches the ad shown before, if any, then attaches the given one and tracks its
     * impression. null only detaches.
     */
    public void setNativeAd(NativeAd nativeAd) {
        if (this.nativeAd != null) {
            this.nativeAd.detachFromView();
        }

        this.nativeAd = nativeAd;

        if (this.nativeAd != null) {
            this.nativeAd.attachToView(this);
            // Runs on every call with a non-null ad, so setting the same ad again detaches it,
            // attaches it again and tracks it again.
            this.nativeAd.trackImpression();
        }
    }

    @Override
    public void onClick(View view) {
        if (this.nativeAd != null) {
            this.nativeAd.displayAndHandleClick(this.getContext());
        }
    }
}
