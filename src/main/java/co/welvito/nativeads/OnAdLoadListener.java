/*
 * Receives each provider's load outcome, along with the provider that produced it.
 */
package co.welvito.nativeads;

import java.util.List;

public interface OnAdLoadListener {

    void onLoadAdSuccess(List<NativeAd> ads, NativeAdProvider provider);

    void onLoadAdFailed(String errorMessage, NativeAdProvider provider);
}
