package co.welvito.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * One loaded ad of any network. A NativeAdView calls the package methods below; a wrapper
 * overrides those its network handles itself.
 */
public abstract class NativeAd {

    protected Context context;

    /**
     * Kept so that wrappers can create their own views, as FacebookNativeAd does for its
     * MediaView.
     */
    public NativeAd(Context context) {
        this.context = context;
    }

    public abstract String getTitle();

    public abstract String getDescriptionText();

    public abstract String getIconUrl();

    public abstract float getIconWidth();

    public abstract float getIconHeight();

    public abstract String getImageUrl();

    public abstract float getImageWidth();

    public abstract float getImageHeight();

    public abstract String getCtaText();

    /**
     * null, the default, where the network handles the click itself.
     */
    public String getClickUrl() {
        return null;
    }

    /**
     * null, the default, where the network counts the impression itself.
     */
    public String getImpressionTrackingUrl() {
        return null;
    }

    public abstract float getStarRaiting();

    /**
     * No wrapped network shown here marks its ad as video, so this stays false unless a wrapper
     * overrides it.
     */
    public boolean isVideo() {
        return false;
    }

    /**
     * Does nothing here: none of the wrapped networks gives a tracking URL, and each counts its
     * impressions itself (MoPub through its override, Facebook and myTarget through the
     * registered view).
     */
    void trackImpression() {
    }

    /**
     * Opens the click URL, when the ad has one, in the app that handles it.
     */
    void displayAndHandleClick(Context context) {
        String clickUrl = this.getClickUrl();
        if (clickUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing by default, for networks that need no view of their own.
     */
    void attachToView(NativeAdView nativeAdView) {
    }

    void detachFromView() {
    }
}
