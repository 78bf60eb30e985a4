package app.ads;

import android.content.Context;

/**
 * Wraps one ad network: initialize takes the app key, load methods take an ad id and a listener,
 * and the view getters supply what slots show after AD_LOADED.
 */
public interface AdNetwork {
    void initialize (Context context, String appKey);
    void loadBannerAd(String ad_id, AdEventListener callback);
    void loadNativeAd(String ad_id, AdEventListener callback);
    void loadInterstitialAd(String ad_id, AdEventListener callback);
    Object getBannerView();
    Object getNativeView();
    Object getInterstitialView();
    void destroyAd(AdFormat adFormat);
    void showInterstitial();
    boolean isInterstitialReady();
}
