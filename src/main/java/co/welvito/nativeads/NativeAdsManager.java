package co.welvito.nativeads;

import co.welvito.common.WelviToContext;

/**
 * Gives the providers the app's WelviToContext and its targeting parameters.
 */
public class NativeAdsManager {

    /**
     * Shared by every provider the manager is passed to.
     */
    private WelviToContext welviToContext;

    public NativeAdsManager(WelviToContext welviToContext) {
        this.welviToContext = welviToContext;
    }

    public WelviToContext getWelviToContext() {
        return this.welviToContext;
    }
}
