package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

/**
 * Singleton wrapper over the IronSource SDK. The static activity and the analytics client come
 * from initialize, and createBanner depends on them being set first.
 */
public class IronSourceNetwork implements AdNetwork {

    private static Activity activity;
    private static IronSourceNetwork instance = null;
    private Process process = null;
    private IronSourceBannerLayout bannerLayout = null;
    private AdEventListener bannerListener = null;
    private AdEventListener interstitialListener = null;
    private FirebaseAnalytics analytics = null;


    private IronSourceNetwork() {
    }

    public static IronSourceNetwork getInstance() {
        if (instance == null) {
            instance = new IronSourceNetwork();
        }
        return instance;
    }

    @Override
    public View getBannerView() {
        return bannerLayout;
    }

    @Override
    public Object getNativeView() {
        return null;
    }

    @Override
    public Object getInterstitialView() {
        return null;
    }

    /**
     * Each call destroys the previous banner layout, creates a new one and replaces the stored
     * listener.
     */
    @Override
    public void loadBannerAd(String ad_id, AdEventListener callback) {
        // A null id or callback only logs, so nothing loads and no event fires.
        if ((ad_id != null) && (callback != null)) {
            bannerListener = callback;
            Log.d("AdMgrLib:IronSourceNw", "createBannerAd");
            destroyAd(AdFormat.BANNER);
            bannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);
            if (bannerLayout != null) {
                // The listener is attached before loadBanner so the load outcome reaches
                // bannerListener.
                bannerLayout.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                    @Override
                    public void onAdLoaded(AdInfo adInfo) {
                        analytics.logEvent("banner_ad_loaded", null);
                        // AD_LOADED makes AdManager show the layout returned by getBannerView.
                        bannerListener.onAdEvent(AdEvent.AD_LOADED, AdFormat.BANNER);
                    }


                    @Override
                    public void onAdLoadFailed(IronSourceError ironSourceError) {
                        analytics.logEvent("banner_ad_loading_err", null);
                        Log.i("AdMgrLib:IronSourceNw", "Banner ad failed to load:" + ironSourceError.toString());
                        bannerListener.onAdEvent(AdEvent.AD_FAILED_TO_LOAD, AdFormat.BANNER);
                    }

                    @Override
                    public void onAdClicked(AdInfo adInfo) {
                        Log.d("AdMgrLib:IronSourceNw", "onBannerClicked: Banner");
                        analytics.logEvent("banner_ad_opened", null);
                        bannerListener.onAdEvent(AdEvent.AD_CLICKED, AdFormat.BANNER);
                    }

                    // Screen presented, dismissed and left-application events only log and raise
                    // no AdEvent.
                    @Override
                    public void onAdScreenPresented(AdInfo adInfo) {
                        Log.d("AdMgrLib:IronSourceNw", "onBannerAdScreenPresented");
                    }

                    @Override
                    public void onAdScreenDismissed(AdInfo adInfo) {
                        Log.d("AdMgrLib:IronSourceNw", "onBannerAdScreenDismissed");
                    }

                    @Override
                    public void onAdLeftApplication(AdInfo adInfo) {
                        Log.d("AdMgrLib:IronSourceNw", "onBannerAdLeftApplication");
                    }
                });
                IronSource.loadBanner(bannerLayout);
            }

        } else {
            Log.e("AdMgrLib:IronSourceNw", "ad_id/callback is null");
        }
    }

    @Override
    public void loadNativeAd(String ad_id, AdEventListener callback) {

    }

    @Override
    public void loadInterstitialAd(String ad_id, AdEventListener callback) {
        if ((ad_id != null) && (callback != null)) {
            interstitialListener = callback;

            // The listener is set through the static IronSource API on every call, before
            // loadInterstitial, so results go to the latest callback.
            IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
                /**
                 * Invoked when the Interstitial Ad Unit has opened.
                 *
                 * @param adInfo - the adInfo of the Interstitial Ad Unit.
                 */
                @Override
                public void onAdOpened(AdInfo adInfo) {
                    Log.d("AdMgrLib:IronSourceNw", "onInterstitialAdOpened");
                }

                /**
                 * Invoked when the ad fails to show.
                 *
                 * @param ironSourceError - An object which represents the reason of showInterstitial failure.
                 * @param adInfo          - the adInfo of the Interstitial Ad Unit.
                 */
                @Override
                public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                    Log.d("AdMgrLib:IronSourceNw", "onInterstitialAdShowFailed");
                }

                /**
                 * Invoked when the interstitial ad closed and the user goes back to the application screen.
                 *
                 * @param adInfo - the adInfo of the Interstitial Ad Unit.
                 */
                @Override
                public void onAdClosed(AdInfo adInfo) {
                    Log.d("AdMgrLib:IronSourceNw", "onInterstitialDismissed:");
                    // AD_CLOSED lets AdManager notify the interstitial slot.
                    interstitialListener.onAdEvent(AdEvent.AD_CLOSED, AdFormat.INTERSTITIAL);
                }

                /**
                 * Invoked when the Interstitial Ad Unit has been clicked.
                 *
                 * @param adInfo - the adInfo of the Interstitial Ad Unit.
                 */
                @Override
                public void onAdClicked(AdInfo adInfo) {
                    Log.d("AdMgrLib:IronSourceNw", "onInterstitialClicked:");
                    analytics.logEvent("interstitial_ad_clicked", null);
                    // Clicks count toward AdManager's shared click cap.
                    interstitialListener.onAdEvent(AdEvent.AD_CLICKED, AdFormat.INTERSTITIAL);
                }

                /**
                 * Invoked when ad is shown successfully.
                 *
                 * @param adInfo - the adInfo of the Interstitial Ad Unit.
                 */
                @Override
                public void onAdShowSucceeded(AdInfo adInfo) {
                    Log.d("AdMgrLib:IronSourceNw", "onInterstitialAdShowSucceeded");
                }

                /**
                 * Invoked when the ad fails to load.
                 *
                 * @param ironSourceError - An object which represents the reason of loadInterstitial failure.
                 */
                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Log.i("AdMgrLib:IronSourceNw", "Interstitial failed to load:" + ironSourceError.toString());
                    analytics.logEvent("interstitial_ad_failed_to_load", null);
                    interstitialListener.onAdEvent(AdEvent.AD_FAILED_TO_LOAD, AdFormat.INTERSTITIAL);
                }

                /**
                 * Invoked when the interstitial ad is loaded and ready to be shown.
                 *
                 * @param adInfo - the adInfo of the Interstitial Ad Unit.
                 */
                @Override
                public void onAdReady(AdInfo adInfo) {
                    analytics.logEvent("interstitial_ad_loaded", null);
                    // AdManager then calls slot.show with getInterstitialView, which returns null
                    // here.
                    interstitialListener.onAdEvent(AdEvent.AD_LOADED, AdFormat.INTERSTITIAL);
                    Log.i("AdMgrLib:IronSourceNw", "onAdLoaded");
                }


            });
            IronSource.loadInterstitial();
        } else {
            Log.e("AdMgrLib:IronSourceNw", "ad_id/callback is null");
        }

    }

    @Override
    public void destroyAd(AdFormat adFormat) {
        // APP_OPEN_SPLASH and NATIVE hold nothing here to release.
        switch (adFormat) {
            case BANNER:
                if (bannerLayout != null) {
                    IronSource.destroyBanner(bannerLayout);
                    bannerLayout = null;
                }
                break;
            case INTERSTITIAL:
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                break;
            case NATIVE:
                break;
            case APP_OPEN_SPLASH:
                break;
            default:

        }
    }

    /**
     * A null context or key only logs and skips SDK init.
     */
    @Override
    public void initialize(Context context, String appKey) {
        if ((context != null) && (appKey != null)) {
            // The context must be an Activity, or this cast throws ClassCastException.
            activity = (Activity) context;
            analytics = FirebaseAnalytics.getInstance(activity);
            IronSource.init(activity, appKey);
        } else {
            Log.e("AdMgrLib:IronSourceNw", "IronsourceAdnetwork:initialize:params null");
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return (IronSource.isInterstitialReady());
    }

    /**
     * Does nothing unless the SDK reports an interstitial ready.
     */
    @Override
    public void showInterstitial() {
        if (isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    
}
