// Stand-in for the rewarded-video ad network behind AdsPlatformResolver: it plays a pretend video
// and reports to the listener as the network would; no ad is fetched or shown.
package com.welvito.adceldkdemo;

import com.badlogic.gdx.Gdx;

public class StandInAdsPlatform implements AdsPlatformResolver {

    private static final String PROVIDER = "stand-in";

    private AdsInterstitialAdListener listener;
    private boolean hasVideo = true;

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    @Override
    public void setInterstitialAdListener(AdsInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showInterstitial(int adType) {
        if (listener == null) return;
        if (!hasVideo) {
            listener.onInterstitialFailLoad(adType, "no video");
            return;
        }
        Gdx.app.log("Ads stand-in", "A pretend video plays");
        listener.onInterstitialStarted(adType, PROVIDER);
        listener.onRewardedCompleted(PROVIDER, "coins", "1");
        listener.onInterstitialClosed(adType, PROVIDER);
    }
}
