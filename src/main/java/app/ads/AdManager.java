/*
 * Coordinates ad loading as a singleton that ties remote rules, one ad network, display slots and
 * a click-driven cool-down together. Construction obtains the AdRules singleton, and its
 * successful fetch calls rulesListener, which initializes IronSourceNetwork with the configured
 * app key. loadAd checks isAdsDisabled, stores the caller's slot for the format and asks the
 * network to load; the matching listener later hands the network's view to that slot on AD_LOADED.
 * Clicks from any format raise one shared counter, and reaching the configured cap destroys every
 * ad and stamps the current time in SharedPreferences, which isAdsDisabled compares with the
 * configured disable duration.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AdManager {
    /**
     * Static and overwritten by every getInstance call, so preference access and network
     * initialization use whichever context was passed last.
     */
    private static Context appContext = null;
    private static AdManager instance = null;
    private final AdRules rules;
    /**
     * Shared by all three listeners, so a banner click and an interstitial click count toward the
     * same cap.
     */
    int clickCount = 0;
    /**
     * Stays null until initializeAdNetworks or loadAd sets it; until then isInterstitialReady
     * returns false and showInterstitial does nothing.
     */
    AdNetwork adNetwork = null;
    private String bannerAdId;
    private String interstitialAdId;
    private String nativeAdId;
    AdSlot bannerSlot;
    AdSlot nativeSlot;
    AdSlot interstitialSlot;
    AdSlot appOpenSlot;
    /**
     * AdRules calls this only after a successful fetch, always with true, so the network is
     * initialized once config values, including the app key, have been read.
     */
    RulesListener rulesListener = new RulesListener() {
        @Override
        public void onRulesFetched(boolean configFetched) {
            if (configFetched)
                initializeAdNetworks();
        }
    };
    /**
     * On AD_LOADED, shows the network's banner view in the slot stored by the latest banner
     * loadAd; AD_FAILED_TO_LOAD reaches no case and is ignored.
     */
    AdEventListener bannerListener = new AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event, AdFormat format) {
            switch (event) {
                case AD_LOADED:
                    if (bannerSlot != null) {
                        bannerSlot.show(adNetwork.getBannerView());
                    }
                    break;
                case AD_CLICKED:
                    // Reaching the cap tears down every ad and saves the current time, so
                    // isAdsDisabled reports true for the configured duration. With a cap of 2, the
                    // second click disables, and the count starts anew for after the cool-down.
                    if (++clickCount >= rules.getMaxClicksBeforeDisable()) {
                        clickCount = 0;
                        destroyAds();
                        recordAdShown();
                    }
                    break;
                case AD_CLOSED:
                default:
            }
        }
    };
    AdEventListener nativeListener = new AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event, AdFormat format) {
            switch (event) {
                case AD_LOADED:
                    if (nativeSlot != null) {
                        nativeSlot.show(adNetwork.getNativeView());
                    }
                    break;
                case AD_CLICKED:
                    // Uses the same shared counter and cap as the banner listener.
                    if (++clickCount >= rules.getMaxClicksBeforeDisable()) {
                        clickCount = 0;
                        destroyAds();
                        recordAdShown();
                    }
                    break;
                case AD_CLOSED:
                default:
            }
        }
    };
    /**
     * Unlike the other listeners, it also forwards AD_CLOSED to the slot's onClosed.
     */
    AdEventListener interstitialListener = new AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event, AdFormat format) {
            switch (event) {
                case AD_LOADED:
                    if (interstitialSlot != null) {
                        interstitialSlot.show(adNetwork.getInterstitialView());
                    }
                    break;
                case AD_CLICKED:
                    if (++clickCount >= rules.getMaxClicksBeforeDisable()) {
                        clickCount = 0;
                        destroyAds();
                        recordAdShown();
                    }
                    break;
                case AD_CLOSED:
                    Log.d("AdMgrLib:AdManager", "interstitial ad closed");
                    if (interstitialSlot != null) {
                        interstitialSlot.onClosed();
                    }
                    break;
                default:
            }
        }
    };

    private AdManager(Context context, String adPrefix) {
        appContext = context;
        // Creates the shared analytics instance with a valid context.
        FirebaseAnalytics.getInstance(context);
        // AdRules keeps the prefix and listener from its first getInstance call, and creating it
        // starts the remote fetch.
        rules = AdRules.getInstance(adPrefix, rulesListener);
    }

    /**
     * adPrefix matters only on the first call, when the instance is built; later calls just
     * replace appContext.
     */
    public static AdManager getInstance(Context context, String adPrefix) {
        if (instance == null) {
            instance = new AdManager(context, adPrefix);
        }
        appContext = context;
        return instance;
    }

    /**
     * The app-open slot is destroyed without a network call because loadAd never loads that
     * format; slot fields keep their references afterwards.
     */
    private void destroyAds() {
        if (bannerSlot != null && adNetwork != null) {
            bannerSlot.destroy();
            adNetwork.destroyAd(AdFormat.BANNER);
        }
        if (interstitialSlot != null && adNetwork != null) {
            interstitialSlot.destroy();
            adNetwork.destroyAd(AdFormat.INTERSTITIAL);
        }
        if (nativeSlot != null && adNetwork != null) {
            nativeSlot.destroy();
            adNetwork.destroyAd(AdFormat.NATIVE);
        }
        if (appOpenSlot != null) {
            appOpenSlot.destroy();
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * getLastAdTime sees the new value immediately.
     */
    private void saveLastAdTime(long grantTime) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (mPrefs != null) {
            SharedPreferences.Editor editor = mPrefs.edit();
            if (editor != null) {
                editor.putLong(appContext.getString(PrefKeys.lastAdTimeKey), grantTime);
                editor.apply();
            }
        }
    }
    /**
     * Priority is AdMob, then Facebook, then IronSource; before a fetch AdRules defaults Facebook
     * to enabled, so this returns FACEBOOK_AUDIENCE_NETWORK.
     */
    public AdNetworkType getAdNetworkType()
    {
        if(rules!=null)
        {
            if(rules.isAdMobEnabled())
                return AdNetworkType.ADMOB_NETWORK;
            else if(rules.isFacebookEnabled())
                return AdNetworkType.FACEBOOK_AUDIENCE_NETWORK;
            else if(rules.isIronSourceEnabled())
                return AdNetworkType.IRONSOURCE_NETWORK;
            else
                return AdNetworkType.NONE;
        }
        else return AdNetworkType.NONE;
    }
    /**
     * Returns 0 when no stamp was saved, so the elapsed time equals the current epoch seconds and
     * the time check never disables ads.
     */
    public Long getLastAdTime() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (mPrefs != null) {
            return (mPrefs.getLong(appContext.getString(PrefKeys.lastAdTimeKey), 0));
        } else {
            return 0L;
        }
    }

    void initializeAdNetworks() {
        Log.d("AdMgrLib:AdManager", "initializeAdNetworks: ");
        // Picks IronSourceNetwork whatever network flags are set; initialize receives appContext,
        // which IronSourceNetwork casts to Activity.
        adNetwork = IronSourceNetwork.getInstance();
        if (adNetwork != null)
            adNetwork.initialize(appContext, rules.getAppKey());
        else
            Log.e("AdMgrLib:AdManager", "Ad networks are not enabled. Check Remote Config");
    }

    /**
     * Disabled if rules are missing or not fetched, the device model appears in the configured
     * string, or too little time has passed. With a stamp at 1000, a duration of 3600 and now
     * 2000, 1000 < 3600 gives true; at 4600, 3600 is not less, so false.
     */
    public boolean isAdsDisabled() {
        if (rules == null) return true;
        Long lastAdPlayed = getLastAdTime();
        String model = android.os.Build.MODEL;
        // Seconds, matching the unit recordAdShown stores.
        Long currentTime = System.currentTimeMillis() / 1000;
        Long durationToDisableAds = currentTime - lastAdPlayed;
        Long durationToDisableAdsConfig=rules.getDisableDurationSeconds();
        String disabledDevices = rules.getDisabledDevices();
        if (!rules.isConfigFetched()) {
            Log.d("AdMgrLib:AdManager", "isAdsDisabled: Config not Fetched: returning true");
            return true;
        }
        // A substring test, so a model whose name occurs anywhere in the configured string
        // matches.
        if (disabledDevices.contains(model)) {
            Log.d("AdMgrLib:AdManager", "isAdsDisabled: Disabled Device Model: returning true");
            return true;
        }
        if (durationToDisableAds < durationToDisableAdsConfig) {
            Log.d("AdMgrLib:AdManager", "isAdsDisabled: durationToDisableAds: returning true");
            return true;
        } else {
            return false;
        }
    }

    public boolean isInterstitialReady() {
        if (adNetwork != null) {
            return adNetwork.isInterstitialReady();
        } else return false;
    }

    /**
     * Returns false if ads are disabled or IronSource is not enabled; true only means a load was
     * requested, since the view arrives later through the listener. APP_OPEN_SPLASH matches no
     * case yet still returns true.
     */
    public boolean loadAd(AdFormat format, AdSlot slot) {
        if (isAdsDisabled()) {
            return false;
        }
        if (rules != null) {
            if (rules.isIronSourceEnabled()) {
                adNetwork = IronSourceNetwork.getInstance();
                // Ad ids are reread from the rules on every call, so refreshed config applies to
                // the next load.
                bannerAdId = rules.getBannerAdId();
                interstitialAdId = rules.getInterstitialAdId();
                nativeAdId = rules.getNativeAdId();
            } else {
                return false;
            }
        } else return false;
        if (adNetwork != null) {
            switch (format) {
                case BANNER:
                    // The slot is stored before loading so the AD_LOADED callback finds it; a
                    // later banner load replaces it.
                    bannerSlot = slot;
                    adNetwork.loadBannerAd(bannerAdId, bannerListener);
                    break;
                case NATIVE:
                    nativeSlot = slot;
                    adNetwork.loadNativeAd(nativeAdId, nativeListener);
                    break;
                case INTERSTITIAL:
                    interstitialSlot = slot;
                    adNetwork.loadInterstitialAd(interstitialAdId, interstitialListener);
                    break;
            }
        }
        return true;
    }

    /**
     * Starts the same disable window that the click cap starts.
     */
    public void recordAdShown() {
        saveLastAdTime(System.currentTimeMillis() / 1000);
    }
    public void showInterstitial() {
        if (adNetwork != null) {
            adNetwork.showInterstitial();
        }
    }

}
