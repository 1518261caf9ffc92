// Stand-in for the Facebook Audience Network SDK (com.facebook), which cannot be had here: only the
// members this project calls, answering as described on com.facebook.ads.NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * loadAd() takes the content queued by setNextAd, if any, and answers later on the main looper:
 * onAdLoaded with that content, or onError with code 1001 (no fill) when none was queued.
 */
public class NativeAd implements Ad {

    private static Content nextAd;
    private static View registeredView;

    private AdListener adListener;
    private Content content;

    /**
     * Placement id and context are ignored; content comes only from setNextAd.
     */
    public NativeAd(Context context, String placementId) {
    }

    /** Queues the content the next loadAd answers with. */
    public static void setNextAd(String title, String body, Image icon, Image coverImage, String callToAction, float starRating) {
        nextAd = new Content(title, body, icon, coverImage, callToAction, starRating);
    }

    /** The view registered last and not unregistered since, or null. */
    public static View getRegisteredView() {
        return registeredView;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final Content fill = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill == null) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    content = fill;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return content.title;
    }

    public String getAdBody() {
        return content.body;
    }

    public Image getAdIcon() {
        return content.icon;
    }

    public Image getAdCoverImage() {
        return content.coverImage;
    }

    public String getAdCallToAction() {
        return content.callToAction;
    }

    public float getAdStarRating() {
        return content.starRating;
    }

    /**
     * Only remembers the view, in one field shared by all ads; the SDK attaches click and
     * impression tracking to it.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    private static class Content {

        private final String title;
        private final String body;
        private final Image icon;
        private final Image coverImage;
        private final String callToAction;
        private final float starRating;

        private Content(String title, String body, Image icon, Image coverImage, String callToAction, float starRating) {
            this.title = title;
            this.body = body;
            this.icon = icon;
            this.coverImage = coverImage;
            this.callToAction = callToAction;
            this.starRating = starRating;
        }
    }

    public static class Image {

        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
