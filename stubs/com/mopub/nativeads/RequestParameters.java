// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {

    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING
    }

    private final String keywords;
    private final Location location;

    private RequestParameters(Builder builder) {
        this.keywords = builder.keywords;
        this.location = builder.location;
    }

    public String getKeywords() {
        return keywords;
    }

    public Location getLocation() {
        return location;
    }

    public static class Builder {

        private String keywords;
        private Location location;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        /** The stand-in's ads carry all their assets, so the wish is not kept. */
        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
