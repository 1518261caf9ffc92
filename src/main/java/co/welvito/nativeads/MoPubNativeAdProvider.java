/*
 * Requests one MoPub native ad at a time for the ad unit id taken from the provider's app key, and
 * wraps the result for this package. loadAd builds a FrameLayout that contains MoPub's
 * MediaLayout, registers a video renderer that reuses that frame plus a static renderer, adds
 * keywords and a location from the targeting parameters, and sends the request. MoPub then calls
 * onNativeLoad or onNativeFail. Both of them report to the listener and clear moPubNative so
 * another loadAd can run, and on success the frame is handed to the new MoPubNativeAd for display.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.TargetingParam;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;

public class MoPubNativeAdProvider extends NativeAdProvider implements MoPubNative.MoPubNativeNetworkListener {

    /**
     * Non-null while a request is pending; loadAd refuses to start another one until a callback
     * clears it.
     */
    private MoPubNative moPubNative;
    private String mAdUnitId;

    private FrameLayout frameLayout;
    private com.mopub.nativeads.MediaLayout mediaLayout;

    static boolean isProviderInstalled(){
        try {
            Class.forName("com.mopub.nativeads.MoPubNative");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public MoPubNativeAdProvider(Context context, Integer zone, AdProviderDTO provider, NativeAdsManager nativeAdsManager, OnAdLoadListener onAdLoadListener) {
        super(context, zone, provider, nativeAdsManager, onAdLoadListener);

        this.mAdUnitId = provider.getAppKey();
    }

    @Override
    public void loadAd(int numAdsToLoad) {
        if (this.mAdUnitId == null || this.mAdUnitId.length() == 0){
            this.onAdLoadListener.onLoadAdFailed("MoPub native load fail. AdUnitId is empty", this);
        }else {
            if (this.moPubNative != null) {
                this.onAdLoadListener.onLoadAdFailed("MoPub is already instantiated", this);
            }else {
                // A new frame and media layout are built for every request, and the frame is kept
                // so that onNativeLoad can pass it to the ad it creates.
                this.frameLayout = new FrameLayout(this.context);
                this.mediaLayout = new com.mopub.nativeads.MediaLayout(this.context);
                // The same id is given to the MediaViewBinder below, which is how the video
                // renderer finds the media layout inside the frame.
                this.mediaLayout.setId(0x00010001);

                this.frameLayout.addView(this.mediaLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                this.moPubNative = new MoPubNative(this.context, this.mAdUnitId, this);

                ViewBinder viewBinder = new ViewBinder.Builder(0).build();

                MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(0).mediaLayoutId(this.mediaLayout.getId()).build();

                // Both a video renderer and a static renderer are registered, so either kind of ad
                // can be rendered.
                MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(mediaViewBinder, this.frameLayout);
                this.moPubNative.registerAdRenderer(moPubVideoNativeAdRenderer);

                MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                this.moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

                WelviToContext aContext = this.nativeAdsManager.getWelviToContext();
                String age = aContext.getTargetingParam("age");
                String gender = aContext.getTargetingParam("gender");
                String lat = aContext.getTargetingParam("latitude");
                String lon = aContext.getTargetingParam("longitude");

                // Keywords are comma-joined key:value pairs. Gender "female" with age "30" gives
                // "gender:f,age:30", age alone gives "age:30", and a gender other than "female" or
                // "male" is left out.
                String keywords = "";
                if (gender != null && gender.equals("female")) {
                    keywords = keywords + "gender:f";
                }else if (gender != null && gender.equals("male")) {
                    keywords = keywords + "gender:m";
                }

                if (age != null) {
                    if (keywords.length() > 0) {
                        keywords = keywords + ",";
                    }
                    keywords = keywords + "age:" + age;
                }

                // TargetingParam turns the raw latitude and longitude strings read above into a
                // Location.
                Location location = TargetingParam.getLocation(lat, lon);

                // These assets cover what MoPubNativeAd's getters read, plus the star rating,
                // which the wrapper reports as 0.
                EnumSet<RequestParameters.NativeAdAsset> assetsSet = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.STAR_RATING);

                RequestParameters requestParameters = new RequestParameters.Builder().keywords(keywords).location(location).desiredAssets(assetsSet).build();

                this.moPubNative.makeRequest(requestParameters);
            }
        }
    }

    @Override
    public void onNativeLoad(com.mopub.nativeads.NativeAd ad) {
        MoPubNativeAd nativeAd = new MoPubNativeAd(this.context, ad);
        // The wrapper needs the frame so that its attachToView can move it into the view's media
        // layout for video ads.
        nativeAd.setMediaLayout(this.frameLayout);
        this.adLoadSuccess(this.getAds(nativeAd));
        this.moPubNative = null;
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        String errMsg = "MoPub: " + nativeErrorCode.toString();
        // No-fill is reported as "No Fill"; other codes get a "MoPub: " prefix.
        if (nativeErrorCode == NativeErrorCode.NETWORK_NO_FILL){
            errMsg = "No Fill";
        }
        this.onAdLoadListener.onLoadAdFailed(errMsg, this);
        this.moPubNative = null;
    }

    /**
     * Video renderer that gives MoPub the provider's prebuilt frame instead of creating a new
     * view; the frame's media layout carries the id bound in the MediaViewBinder.
     */
    class MoPubVideoNativeAdRenderer extends com.mopub.nativeads.MoPubVideoNativeAdRenderer {

        private FrameLayout frameLayout;

        public MoPubVideoNativeAdRenderer(@NonNull MediaViewBinder mediaViewBinder, @NonNull FrameLayout frameLayout) {
            super(mediaViewBinder);

            this.frameLayout = frameLayout;
        }

        @NonNull
        @Override
        public View createAdView(@NonNull Context context, @Nullable ViewGroup viewGroup) {
            // Returns the same frame on every call, whatever context or parent is passed.
            return frameLayout;
        }
    }
}
