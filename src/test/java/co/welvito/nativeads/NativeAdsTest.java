/*
 * Tests the three native ad providers and NativeAdView under Robolectric: each test queues ads on
 * the network classes, makes providers with one shared listener, calls loadAd and idles the main
 * looper so that results reach the listener. The listener appends ads to loaded and error messages
 * to failures in arrival order, so the assertions use list positions that follow the provider
 * order. Later tests attach the loaded ads to a NativeAdView and check impressions, clicks, media
 * views and view registration on each network.
 */
package co.welvito.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.FrameLayout;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.WelviToContext;

import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;
import com.my.target.nativeads.views.MediaAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    private Application app;
    private WelviToContext welviToContext;
    /**
     * Fresh for each test, since JUnit makes a new instance per test method; both lists only grow.
     */
    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final OnAdLoadListener listener = new OnAdLoadListener() {
        @Override
        public void onLoadAdSuccess(List<NativeAd> ads, NativeAdProvider provider) {
            loaded.addAll(ads);
        }

        @Override
        public void onLoadAdFailed(String errorMessage, NativeAdProvider provider) {
            failures.add(errorMessage);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        welviToContext = new WelviToContext(app);
    }

    /** The three providers, in the order Facebook, MoPub, myTarget, each for the given key. */
    private List<NativeAdProvider> providers(String appKey) {
        NativeAdsManager manager = new NativeAdsManager(welviToContext);
        AdProviderDTO provider = new AdProviderDTO(appKey);
        // The three share one DTO and one manager, and their order fixes the order of results in
        // loaded and failures.
        return Arrays.asList(new FacebookNativeAdProvider(app, 1, provider, manager, listener),
                new MoPubNativeAdProvider(app, 1, provider, manager, listener),
                new MyTargetNativeAdProvider(app, 1, provider, manager, listener));
    }

    private void loadEach(List<NativeAdProvider> providers) {
        for (NativeAdProvider provider : providers) {
            provider.loadAd(1);
        }
        // Idling the main looper runs whatever the loads posted, so results queued there reach the
        // listener before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues one ad on each network: a Facebook ad, the given MoPub base ad, a myTarget banner. */
    private static void queueAds(com.mopub.nativeads.BaseNativeAd moPubAd) {
        // Each setNextAd call sets what that network's next load returns; with nothing queued a
        // load ends in No Fill, as the second test shows.
        com.facebook.ads.NativeAd.setNextAd("FB title", "FB body", new com.facebook.ads.NativeAd.Image("fb-icon.png", 64, 48),
                new com.facebook.ads.NativeAd.Image("fb-cover.png", 1200, 628), "Install", 4.5f);
        MoPubNative.setNextAd(moPubAd);
        com.my.target.nativeads.NativeAd.setNextAd(new com.my.target.nativeads.NativeAd.Banner("MT title", "MT text",
                new com.my.target.nativeads.NativeAd.ImageData("mt-icon.png", 32, 32),
                new com.my.target.nativeads.NativeAd.ImageData("mt-image.png", 600, 300), "Open", 3.5f));
    }

    @Test
    public void eachProviderHandsItsNetworksAdWrappedToTheListener() {
        queueAds(new StaticNativeAd("MoPub title", "MoPub text", "mp-icon.png", "mp-main.png", "Get", "https://mopub.example/click"));

        loadEach(providers("key"));

        assertEquals(new ArrayList<String>(), failures);
        // Three results in provider order show that each provider wraps its own network's ad in
        // its own NativeAd type.
        assertEquals(3, loaded.size());
        assertTrue(loaded.get(0) instanceof FacebookNativeAd);
        assertTrue(loaded.get(1) instanceof MoPubNativeAd);
        assertTrue(loaded.get(2) instanceof MyTargetNativeAd);
        assertEquals(Arrays.asList("FB title", "MoPub title", "MT title"),
                Arrays.asList(loaded.get(0).getTitle(), loaded.get(1).getTitle(), loaded.get(2).getTitle()));
    }

    @Test
    public void eachProviderReportsAnEmptyKeyAPendingLoadAndNoFillAndCanLoadAgainAfterwards() {
        // An empty key fails each provider with a message naming the missing field; these are the
        // first three failures.
        loadEach(providers(""));
        List<NativeAdProvider> providers = providers("key");
        for (NativeAdProvider provider : providers) {
            // These loads start without an idle and with nothing queued, so they stay pending.
            provider.loadAd(1);
        }
        // The second loadAd on each provider is refused as already instantiated; the idle then
        // ends the pending loads with No Fill.
        loadEach(providers);
        // Once a load has ended the provider accepts a new one, which again ends with No Fill.
        loadEach(providers);

        assertEquals(Arrays.asList("Facebook native load fail. placement is empty",
                "MoPub native load fail. AdUnitId is empty",
                "MyTarget native load fail. slotId is empty",
                "Facebook is already instantiated", "MoPub is already instantiated", "MyTarget is already instantiated",
                "No Fill", "No Fill", "No Fill",
                "No Fill", "No Fill", "No Fill"), failures);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void moPubSendsKeywordsAndLocationFromTheTargetingParams() {
        // MoPub turns these params into request keywords and a location; female becomes gender:f,
        // and age passes as it is.
        welviToContext.setTargetingParam("gender", "female");
        welviToContext.setTargetingParam("age", "30");
        welviToContext.setTargetingParam("latitude", "52.52");
        welviToContext.setTargetingParam("longitude", "13.405");
        MoPubNativeAdProvider provider = new MoPubNativeAdProvider(app, 1, new AdProviderDTO("unit"),
                new NativeAdsManager(welviToContext), listener);
        provider.loadAd(1);

        // Read right after loadAd, with no idle, so the request parameters are built during the
        // loadAd call.
        RequestParameters sent = MoPubNative.getLastRequestParameters();
        assertEquals("gender:f,age:30", sent.getKeywords());
        Location location = sent.getLocation();
        assertEquals(52.52, location.getLatitude(), 1e-9);
        assertEquals(13.405, location.getLongitude(), 1e-9);

        // Another gender is left out; a latitude that is not a number gives no location.
        welviToContext.setTargetingParam("gender", "other");
        welviToContext.setTargetingParam("latitude", "north");
        // Idling ends the first load; without it the second loadAd would be refused as already
        // instantiated, as the second test shows.
        shadowOf(Looper.getMainLooper()).idle();
        provider.loadAd(1);

        assertEquals("age:30", MoPubNative.getLastRequestParameters().getKeywords());
        assertNull(MoPubNative.getLastRequestParameters().getLocation());
    }

    @Test
    public void shownStaticMoPubAdGivesItsDataImpressionAndClickToTheNetworkUntilDetached() {
        StaticNativeAd moPubAd = new StaticNativeAd("Title", "Text", "icon.png", "main.png", "Get", "https://mopub.example/click");
        MoPubNative.setNextAd(moPubAd);
        // subList(1, 2) keeps only the MoPub provider, so the one loaded ad is the MoPub ad.
        loadEach(providers("key").subList(1, 2));
        NativeAd ad = loaded.get(0);

        assertEquals(Arrays.asList("Title", "Text", "icon.png", "main.png", "Get", "https://mopub.example/click"),
                Arrays.asList(ad.getTitle(), ad.getDescriptionText(), ad.getIconUrl(), ad.getImageUrl(), ad.getCtaText(), ad.getClickUrl()));
        assertFalse(ad.isVideo());

        NativeAdView view = new NativeAdView(app);
        view.setNativeAd(ad);
        // Attaching the ad records one impression with the network, and the view's click is handed
        // on to it.
        assertEquals(1, moPubAd.getRecordedImpressions());
        view.performClick();
        assertEquals(1, moPubAd.getHandledClicks());

        // Setting null detaches the ad: the next click is not handed on and no further impression
        // is recorded.
        view.setNativeAd(null);
        view.performClick();
        assertEquals(1, moPubAd.getHandledClicks());
        assertEquals(1, moPubAd.getRecordedImpressions());
    }

    @Test
    public void mediaOfVideoFacebookAndMyTargetAdsFillsTheMediaLayoutAndIsRemovedOnDetach() {
        queueAds(new VideoNativeAd("Video", "Text", "icon.png", "main.png", "Watch", null));
        loadEach(providers("key"));
        NativeAd facebookAd = loaded.get(0);
        NativeAd videoAd = loaded.get(1);
        NativeAd myTargetAd = loaded.get(2);
        // The Facebook wrapper passes the queued title, text, image URLs, pixel sizes as floats,
        // call to action and rating through unchanged.
        assertEquals(Arrays.asList("FB title", "FB body", "fb-icon.png", 64f, 48f, "fb-cover.png", 1200f, 628f, "Install", 4.5f),
                Arrays.asList(facebookAd.getTitle(), facebookAd.getDescriptionText(), facebookAd.getIconUrl(),
                        facebookAd.getIconWidth(), facebookAd.getIconHeight(), facebookAd.getImageUrl(),
                        facebookAd.getImageWidth(), facebookAd.getImageHeight(), facebookAd.getCtaText(), facebookAd.getStarRaiting()));

        NativeAdView view = new NativeAdView(app);
        FrameLayout media = view.getMediaLayout();

        view.setNativeAd(videoAd);
        assertTrue(videoAd.isVideo());
        // The MoPub video media sits one level deeper, inside a FrameLayout placed in the media
        // layout.
        assertEquals(1, media.getChildCount());
        assertTrue(((FrameLayout) media.getChildAt(0)).getChildAt(0) instanceof MediaLayout);

        // Each new ad replaces the media of the last one, so the layout keeps a single child.
        view.setNativeAd(facebookAd);
        assertEquals(1, media.getChildCount());
        assertTrue(media.getChildAt(0) instanceof com.facebook.ads.MediaView);
        // Facebook's ad class records the NativeAdView itself as its registered view while the ad
        // is attached.
        assertSame(view, com.facebook.ads.NativeAd.getRegisteredView());

        view.setNativeAd(myTargetAd);
        // Switching to another network's ad unregisters the Facebook ad before the myTarget ad
        // registers the same view.
        assertNull(com.facebook.ads.NativeAd.getRegisteredView());
        assertEquals(1, media.getChildCount());
        assertTrue(media.getChildAt(0) instanceof MediaAdView);
        assertSame(view, com.my.target.nativeads.NativeAd.getRegisteredView());

        // Detaching empties the media layout and clears myTarget's registered view.
        view.setNativeAd(null);
        assertEquals(0, media.getChildCount());
        assertNull(com.my.target.nativeads.NativeAd.getRegisteredView());
    }

    @Test
    public void clickOnAnAdThatOnlyGivesAClickUrlOpensIt() {
        // CALLS_REAL_METHODS runs NativeAd's own code for every method but getClickUrl, so the
        // view sees an ad that gives only a click URL.
        NativeAd ad = mock(NativeAd.class, CALLS_REAL_METHODS);
        when(ad.getClickUrl()).thenReturn("https://advertiser.example/offer");
        NativeAdView view = new NativeAdView(app);
        view.setNativeAd(ad);
        view.performClick();

        // The click starts an ACTION_VIEW activity for the URL; Robolectric records it instead of
        // opening anything.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://advertiser.example/offer", opened.getDataString());
    }
}
