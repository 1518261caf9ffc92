package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

/**
 * Loads one myTarget native ad at a time for the provider's slot. nativeAd is non-null only while
 * a request is pending and is cleared on every outcome.
 */
public class MyTargetNativeAdProvider extends NativeAdProvider implements com.my.target.nativeads.NativeAd.NativeAdListener {

    // The reason myTarget gives when it has no ad for the slot.
    private static final String MYTARGET_NO_AD = "No ad";

    private com.my.target.nativeads.NativeAd nativeAd;
    private String slotId;

    public MyTargetNativeAdProvider(Context context, Integer zone, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, zone, provider, nativeAdsManager, onAdLoadListener);

        this.slotId = provider.getAppKey();
    }

    /**
     * numAdsToLoad is not read: one request always yields at most one ad.
     */
    @Override
    public void loadAd(int numAdsToLoad) {
        // Neither failure branch sets nativeAd, so a later loadAd can still start a request.
        if (this.slotId == null || this.slotId.length() == 0){
            this.onAdLoadListener.onLoadAdFailed("MyTarget native load fail. slotId is empty", this);
        }else {
            // A request already pending is not replaced; the second call is reported failed and
            // the first one goes on.
            if (this.nativeAd != null) {
                this.onAdLoadListener.onLoadAdFailed("MyTarget is already instantiated", this);
            }else {
                this.nativeAd = new com.my.target.nativeads.NativeAd(this.slotId, this.context);
                this.nativeAd.setListener(this);
                this.nativeAd.load();
            }
        }
    }

    @Override
    public void onLoad(com.my.target.nativeads.NativeAd ad) {
        // The listener gets one wrapped ad per successful request.
        NativeAd nativeAd = new MyTargetNativeAd(this.context, ad);
        this.adLoadSuccess(this.getAds(nativeAd));
        // Cleared only after the listener returns, so a loadAd called from inside the success
        // callback is refused as already instantiated.
        this.nativeAd = null;
    }

    @Override
    public void onNoAd(String reason, com.my.target.nativeads.NativeAd ad) {
        String errMsg = "MyTarget: " + reason;
        // A no-ad answer is reported as "No Fill", the same text the other providers use.
        if (MYTARGET_NO_AD.equals(reason)) {
            errMsg = "No Fill";
        }
        this.onAdLoadListener.onLoadAdFailed(errMsg, this);
        // Cleared after the failure callback for the same reason, so a retry from inside it is
        // refused too.
        this.nativeAd = null;
    }
}
