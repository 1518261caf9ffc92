// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * makeRequest keeps the parameters it was given, takes the base ad queued by setNextAd, if any,
 * and answers later on the main looper: onNativeLoad with that ad, or onNativeFail with
 * NETWORK_NO_FILL when none was queued. Nothing is rendered, so the renderers are not used.
 */
public class MoPubNative {

    private static BaseNativeAd nextAd;
    private static RequestParameters lastRequestParameters;

    private final MoPubNativeNetworkListener listener;

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    /**
     * The ad unit id is ignored; ads come only from setNextAd, not from that unit.
     */
    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** Queues the base ad the next request answers with. */
    public static void setNextAd(BaseNativeAd baseNativeAd) {
        nextAd = baseNativeAd;
    }

    /** The parameters of the last request made. */
    public static RequestParameters getLastRequestParameters() {
        return lastRequestParameters;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters requestParameters) {
        lastRequestParameters = requestParameters;
        final BaseNativeAd fill = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill == null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    listener.onNativeLoad(new NativeAd(fill));
                }
            }
        });
    }
}
