/*
 * Adapts a loaded MoPub native ad to this package's NativeAd interface. The text and URL getters
 * unwrap the underlying base ad, which may be a static or a video ad, and return null for any
 * other kind; sizes and star rating are reported as 0 and the impression URL as null. attachToView
 * stores the target view and, for a video ad, places the provider's media frame inside it.
 * Impressions and clicks are passed to MoPub only for static ads and only while a view is
 * attached, and detachFromView undoes the attach.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;

public class MoPubNativeAd extends NativeAd {

    /**
     * The wrapped MoPub ad, whose base ad the text getters and the impression and click calls
     * read.
     */
    private com.mopub.nativeads.NativeAd nativeAd;

    /**
     * Frame supplied by the provider that holds MoPub's media layout; it is moved into the view
     * only for video ads.
     */
    private  FrameLayout mediaLayout;
    private NativeAdView nativeAdView;

    public MoPubNativeAd(Context context, com.mopub.nativeads.NativeAd nativeAd) {
        super(context);
        this.nativeAd = nativeAd;
    }

    public void setMediaLayout(FrameLayout frameLayout){
        this.mediaLayout = frameLayout;
    }

    @Override
    public String getTitle() {
        // Each kind of base ad is checked and cast separately, and any other kind yields null; the
        // getters below repeat this pattern.
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).getTitle();
        }else if (this.nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) this.nativeAd.getBaseNativeAd()).getTitle();
        }
        return null;
    }

    @Override
    public String getDescriptionText() {
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).getText();
        }else if (this.nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) this.nativeAd.getBaseNativeAd()).getText();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).getIconImageUrl();
        }else if (this.nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) this.nativeAd.getBaseNativeAd()).getIconImageUrl();
        }
        return null;
    }

    @Override
    public float getIconWidth() {
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).getMainImageUrl();
        }else if (this.nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) this.nativeAd.getBaseNativeAd()).getMainImageUrl();
        }
        return null;
    }

    @Override
    public float getImageWidth() {
        return 0;
    }

    @Override
    public float getImageHeight() {
        return 0;
    }

    @Override
    public String getCtaText() {
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).getCallToAction();
        }else if (this.nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) this.nativeAd.getBaseNativeAd()).getCallToAction();
        }
        return null;
    }

    @Override
    public String getClickUrl() {
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            return ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).getClickDestinationUrl();
        }else if (this.nativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
            return ((VideoNativeAd) this.nativeAd.getBaseNativeAd()).getClickDestinationUrl();
        }
        return null;
    }

    @Override
    public boolean isVideo() {
        // This decides whether attach and detach move the media frame; a static ad never counts as
        // video.
        return (this.nativeAd.getBaseNativeAd() instanceof VideoNativeAd);
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return 0;
    }

    @Override
    void trackImpression() {
        // A video ad gets no impression call here, and nothing is recorded until attachToView has
        // supplied a view.
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            if (this.nativeAdView != null) {
                ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).recordImpression(this.nativeAdView);
            }
        }
    }

    @Override
    void displayAndHandleClick(Context context) {
        // As with impressions, clicks go to MoPub only for static ads that are attached to a view.
        if (this.nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            if (this.nativeAdView != null) {
                ((StaticNativeAd) this.nativeAd.getBaseNativeAd()).handleClick(this.nativeAdView);
            }
        }
    }

    /**
     * For video ads the provider's frame is added to the view's media layout, filling it.
     * setMediaLayout must have been called first.
     */
    @Override
    void attachToView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;

        if (this.isVideo()) {
            // An Android view can have only one parent, so the frame must be removed with
            // detachFromView before the ad is attached to another view.
            this.nativeAdView.getMediaLayout().addView(this.mediaLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    void detachFromView() {
        // The null check means that detaching an ad that was never attached leaves the media frame
        // alone.
        if (this.isVideo() && this.nativeAdView != null) {
            this.nativeAdView.getMediaLayout().removeView(this.mediaLayout);
        }

        this.nativeAdView = null;
    }
}
