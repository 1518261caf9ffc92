// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

import android.view.View;

/** Counts the impressions and clicks reported to it. */
public class StaticNativeAd extends BaseNativeAd {

    private int recordedImpressions;
    private int handledClicks;

    public StaticNativeAd(String title, String text, String iconImageUrl, String mainImageUrl, String callToAction, String clickDestinationUrl) {
        super(title, text, iconImageUrl, mainImageUrl, callToAction, clickDestinationUrl);
    }

    public void recordImpression(View view) {
        recordedImpressions++;
    }

    public void handleClick(View view) {
        handledClicks++;
    }

    public int getRecordedImpressions() {
        return recordedImpressions;
    }

    public int getHandledClicks() {
        return handledClicks;
    }
}
