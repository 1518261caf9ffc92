/*
 * Adapts a myTarget native ad to this package's NativeAd interface, reading the text, image and
 * rating values from the provider ad's banner; the click and impression URLs are null.
 * attachToView builds a MediaAdView inside the target view's media layout, loads the banner's main
 * image into it and registers the whole view with the provider ad. detachFromView reverses those
 * steps.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.nativeads.views.MediaAdView;

public final class MyTargetNativeAd extends NativeAd {

    private com.my.target.nativeads.NativeAd providerAd;

    private MediaAdView mediaAdView;
    /**
     * Set by attachToView and cleared by detachFromView, so it also shows whether the ad is
     * currently attached.
     */
    private NativeAdView view;

    protected MyTargetNativeAd(Context context, com.my.target.nativeads.NativeAd providerAd) {
        super(context);

        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return this.providerAd.getBanner().getTitle();
    }

    @Override
    public String getDescriptionText() {
        return this.providerAd.getBanner().getDescription();
    }

    @Override
    public String getIconUrl() {
        return this.providerAd.getBanner().getIcon().getUrl();
    }

    @Override
    public float getIconWidth() {
        return this.providerAd.getBanner().getIcon().getWidth();
    }

    @Override
    public float getIconHeight() {
        return this.providerAd.getBanner().getIcon().getHeight();
    }

    @Override
    public String getImageUrl() {
        return this.providerAd.getBanner().getImage().getUrl();
    }

    @Override
    public float getImageWidth() {
        return  this.providerAd.getBanner().getImage().getWidth();
    }

    @Override
    public float getImageHeight() {
        return  this.providerAd.getBanner().getImage().getHeight();
    }

    @Override
    public String getCtaText() {
        return this.providerAd.getBanner().getCtaText();
    }

    @Override
    public String getClickUrl() {

        return null;
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return this.providerAd.getBanner().getRating();
    }

    @Override
    public void attachToView(NativeAdView nativeAdView) {
        this.view = nativeAdView;

        // A new MediaAdView is created on each attach and only the latest one is kept for removal,
        // so each attachToView should be paired with a detachFromView.
        this.mediaAdView = new MediaAdView(context);
        this.view.getMediaLayout().addView(mediaAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        com.my.target.nativeads.NativeAd.loadImageToView(this.providerAd.getBanner().getImage(), this.mediaAdView.getImageView());
        this.providerAd.registerView(view);
    }

    @Override
    public void detachFromView() {
        // Detaching an ad that is not attached does nothing, so the provider ad is unregistered at
        // most once per attach.
        if (this.view != null) {
            if (this.mediaAdView != null) {
                this.view.getMediaLayout().removeView(this.mediaAdView);
            }

            this.providerAd.unregisterView();

            this.view = null;
        }
    }
}
