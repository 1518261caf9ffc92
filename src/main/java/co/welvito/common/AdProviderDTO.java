package co.welvito.common;

/**
 * One ad network's settings for a zone. The providers read only its app key (the network's
 * placement, ad unit or slot id).
 */
public class AdProviderDTO {

    /**
     * The app key may be null or empty; MyTargetNativeAdProvider then fails the load without
     * making a request.
     */
    private String appKey;

    public AdProviderDTO(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return this.appKey;
    }
}
