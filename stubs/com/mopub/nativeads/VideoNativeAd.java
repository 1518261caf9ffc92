// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

public class VideoNativeAd extends BaseNativeAd {

    public VideoNativeAd(String title, String text, String iconImageUrl, String mainImageUrl, String callToAction, String clickDestinationUrl) {
        super(title, text, iconImageUrl, mainImageUrl, callToAction, clickDestinationUrl);
    }
}
