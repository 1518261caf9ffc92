package co.welvito.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.MediaView;

/**
 * Getters read straight from the Facebook ad, so the icon and cover image must be present when
 * their getters are called. Facebook gives no click or tracking URL: it handles both through the
 * registered view.
 */
public final class FacebookNativeAd extends NativeAd {

    private com.facebook.ads.NativeAd providerAd;

    private MediaView mediaView;
    private NativeAdView view;

    protected FacebookNativeAd(Context context, com.facebook.ads.NativeAd providerAd) {
        super(context);

        this.providerAd = providerAd;
    }

    @Override
    public String getTitle() {
        return this.providerAd.getAdTitle();
    }

    @Override
    public String getDescriptionText() {
        return this.providerAd.getAdBody();
    }

    @Override
    public String getIconUrl() {
        // Throws when the ad has no icon, so the view should ask only for images the ad has.
        return this.providerAd.getAdIcon().getUrl();
    }

    @Override
    public float getIconWidth() {
        return this.providerAd.getAdIcon().getWidth();
    }

    @Override
    public float getIconHeight() {
        return this.providerAd.getAdIcon().getHeight();
    }

    @Override
    public String getImageUrl() {
        // Throws in the same way when the ad has no cover image.
        return this.providerAd.getAdCoverImage().getUrl();
    }

    @Override
    public float getImageWidth() {
        return this.providerAd.getAdCoverImage().getWidth();
    }

    @Override
    public float getImageHeight() {
        return this.providerAd.getAdCoverImage().getHeight();
    }

    @Override
    public String getCtaText() {
        return this.providerAd.getAdCallToAction();
    }

    @Override
    public float getStarRaiting() {
        return this.providerAd.getAdStarRating();
    }

    /**
     * A new MediaView showing the ad fills the media layout, then the whole view is registered
     * with Facebook, which tracks its impression and click.
     */
    @Override
    void attachToView(NativeAdView nativeAdView) {
        // Kept so that detachFromView clears the same media layout and unregisters only after an
        // attach.
        this.view = nativeAdView;

        // A new MediaView is made on every attach and removed on detach, so the same ad can move
        // between views.
        this.mediaView = new MediaView(this.context);
        this.mediaView.setNativeAd(this.providerAd);
        this.view.getMediaLayout().addView(this.mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Registered last, once the media is in place, so the whole view counts for the impression
        // and the click.
        this.providerAd.registerViewForInteraction(this.view);
    }

    @Override
    void detachFromView() {
        // Makes a detach without an attach, or a second detach, do nothing.
        if (this.view != null) {
            this.view.getMediaLayout().removeView(this.mediaView);
            this.providerAd.unregisterView();
            this.view = null;
        }
    }
}
