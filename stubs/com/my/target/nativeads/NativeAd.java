// Stand-in for the myTarget SDK (com.my.target.nativeads), which cannot be had here: only the members
// this project calls, answering as described on NativeAd.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * load() takes the banner queued by setNextAd, if any, and answers later on the main looper:
 * onLoad with that banner, or onNoAd with the reason "No ad" when none was queued.
 */
public class NativeAd {

    private static Banner nextBanner;
    private static View registeredView;

    private NativeAdListener listener;
    private Banner banner;

    public interface NativeAdListener {

        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);
    }

    /**
     * Slot id and context are ignored; banners come only from setNextAd, not from that slot.
     */
    public NativeAd(String slotId, Context context) {
    }

    /** Queues the banner the next load answers with. */
    public static void setNextAd(Banner banner) {
        nextBanner = banner;
    }

    /** The view registered last and not unregistered since, or null. */
    public static View getRegisteredView() {
        return registeredView;
    }

    /** The stand-in downloads nothing, so the image view is left as it is. */
    public static void loadImageToView(ImageData image, ImageView imageView) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final Banner fill = nextBanner;
        nextBanner = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill == null) {
                    listener.onNoAd("No ad", NativeAd.this);
                } else {
                    banner = fill;
                    listener.onLoad(NativeAd.this);
                }
            }
        });
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * Only remembers the view, in one field shared by all ads; the SDK tracks clicks and
     * impressions on it.
     */
    public void registerView(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public static class Banner {

        private final String title;
        private final String description;
        private final ImageData icon;
        private final ImageData image;
        private final String ctaText;
        private final float rating;

        public Banner(String title, String description, ImageData icon, ImageData image, String ctaText, float rating) {
            this.title = title;
            this.description = description;
            this.icon = icon;
            this.image = image;
            this.ctaText = ctaText;
            this.rating = rating;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public ImageData getIcon() {
            return icon;
        }

        public ImageData getImage() {
            return image;
        }

        public String getCtaText() {
            return ctaText;
        }

        public float getRating() {
            return rating;
        }
    }

    public static class ImageData {

        private final String url;
        private final int width;
        private final int height;

        public ImageData(String url, int width, int height) {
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
