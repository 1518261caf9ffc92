package com.welvito.adceldkdemo;

/**
 * The rewarded-video network as the games see it: the platform hands an implementation to
 * QuizGame, and the dialogs set a listener before each show.
 */
public interface AdsPlatformResolver {

    /**
     * Set the listener before each showInterstitial, so that show's callbacks reach the current
     * dialog.
     */
    void setInterstitialAdListener(AdsInterstitialAdListener listener);

    void showInterstitial(int adType);

    interface AdsInterstitialAdListener {
        void onFirstInterstitialLoad(int AdType, String adProvider);
        void onInterstitialStarted(int AdType, String adProvider);
        boolean onInterstitialFailedToShow(int adType);
        void onInterstitialClicked(int AdType, String adProvider);
        void onInterstitialClosed(int AdType, String adProvider);
        void onInterstitialFailLoad(int AdType, String error);
        void onRewardedCompleted(String adProvider, String currencyName, String currencyValue);
    }
}
