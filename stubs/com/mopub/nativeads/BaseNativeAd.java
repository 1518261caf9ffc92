// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

/** The content of a loaded ad; StaticNativeAd and VideoNativeAd are its two kinds. */
public abstract class BaseNativeAd {

    private final String title;
    private final String text;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final String callToAction;
    private final String clickDestinationUrl;

    protected BaseNativeAd(String title, String text, String iconImageUrl, String mainImageUrl, String callToAction, String clickDestinationUrl) {
        this.title = title;
        this.text = text;
        this.iconImageUrl = iconImageUrl;
        this.mainImageUrl = mainImageUrl;
        this.callToAction = callToAction;
        this.clickDestinationUrl = clickDestinationUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getClickDestinationUrl() {
        return clickDestinationUrl;
    }
}
