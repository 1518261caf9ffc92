/*
 * Keeps the context, manager and listener that each network's provider reads. Loaded ads are
 * passed to the listener together with the provider itself, so the listener can tell which network
 * answered.
 */
package co.welvito.nativeads;

import android.content.Context;

import co.welvito.common.AdProviderDTO;

import java.util.Collections;
import java.util.List;

/**
 * Base of the network providers: holds what they read and hands their loaded ads to the
 * listener.
 */
public abstract class NativeAdProvider {

    protected Context context;
    protected NativeAdsManager nativeAdsManager;
    protected OnAdLoadListener onAdLoadListener;

    /**
     * The zone and provider settings are not stored here; a subclass reads what it needs in its
     * own constructor, as the myTarget provider does with the app key.
     */
    public NativeAdProvider(Context context, Integer zone, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        this.context = context;
        this.nativeAdsManager = nativeAdsManager;
        this.onAdLoadListener = onAdLoadListener;
    }

    public abstract void loadAd(int numAdsToLoad);

    protected List<NativeAd> getAds(NativeAd nativeAd) {
        // Wraps the single ad a network returns in an immutable one-element list.
        return Collections.singletonList(nativeAd);
    }

    protected void adLoadSuccess(List<NativeAd> ads) {
        this.onAdLoadListener.onLoadAdSuccess(ads, this);
    }
}
