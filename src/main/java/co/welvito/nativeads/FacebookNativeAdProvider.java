/*
 * Loads one Facebook Audience Network native ad at a time for the placement taken from the
 * provider's app key, and reports the outcome to the load listener. loadAd creates the SDK ad and
 * registers this object as its listener. The SDK then calls onError or onAdLoaded, and each of
 * them reports the result and clears the held ad so that the next loadAd can start a new request.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;

public class FacebookNativeAdProvider extends NativeAdProvider implements AdListener {

    private com.facebook.ads.NativeAd nativeAd;
    private String placement;

    static boolean isProviderInstalled(){
        try {
            Class.forName("com.facebook.ads.NativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public FacebookNativeAdProvider(Context context, Integer zone, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, zone, provider, nativeAdsManager, onAdLoadListener);

        AdSettings.addTestDevice("56c29dbc09169a18417a80f79a6c4d88");

        // The SDK is initialised only if that has not happened yet, and it is given the
        // application context.
        if (!FacebookSdk.isInitialized()){
          FacebookSdk.sdkInitialize(context.getApplicationContext());
        }

        this.placement = provider.getAppKey();
    }

    @Override
    public void loadAd(int numAdsToLoad) {
        if (this.placement == null || this.placement.length() == 0){
            this.onAdLoadListener.onLoadAdFailed("Facebook native load fail. placement is empty", this);
        }else {
            // A non-null nativeAd means a request is still in flight, so a second call is reported
            // as a failure rather than replacing it.
            if (this.nativeAd != null) {
                this.onAdLoadListener.onLoadAdFailed("Facebook is already instantiated", this);
            }else {
                this.nativeAd = new com.facebook.ads.NativeAd(this.context, this.placement);
                this.nativeAd.setAdListener(this);
                this.nativeAd.loadAd();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String errMsg = "Facebook: " + adError.getErrorMessage();
        // A no-fill error is reported as the plain text "No Fill"; other errors keep the SDK
        // message with a "Facebook: " prefix.
        if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
            errMsg = "No Fill";
        }

        this.onAdLoadListener.onLoadAdFailed(errMsg, this);
        this.nativeAd = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A callback for any ad other than the one this provider requested is treated as a
        // failure.
        if (!ad.equals(nativeAd)) {
            this.onAdLoadListener.onLoadAdFailed("Facebook: Invalid ad", this);
            this.nativeAd = null;
        }else {
            NativeAd nativeAd = new FacebookNativeAd(this.context, this.nativeAd);
            this.adLoadSuccess(this.getAds(nativeAd));
            this.nativeAd = null;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
