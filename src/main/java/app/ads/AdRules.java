/*
 * Holds ad configuration for AdManager, read once from Firebase Remote Config by a singleton. The
 * constructor sets a one-hour minimum fetch interval and XML defaults, then calls
 * fetchAndActivate. On success readParams copies the values into fields, configFetched becomes
 * true and the listener hears true; on failure the listener is not called. Until then the fields
 * keep their hard-coded values: Facebook enabled, a cap of 2 clicks and 3600 seconds of disabling.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class AdRules {
    private static AdRules instance = null;
    private String adPrefix;
    private RulesListener listener = null;
    /**
     * Set only by the fetch callback; while false, AdManager.isAdsDisabled returns true.
     */
    private boolean configFetched = false;
    private boolean facebookEnabled = true;
    private boolean admobEnabled = false;
    private boolean ironSourceEnabled = false;
    private String disabledDevices = "NONE";
    private int maxClicksBeforeDisable = 2;
    private String bannerAdId = "";
    private String interstitialAdId = "";
    private String nativeAdId = "";
    private Long disableDurationSeconds = 3600L;
    private String appKey = "";
    FirebaseRemoteConfig remoteConfig;

    private AdRules(String adPrefix, RulesListener listener) {

        Log.d("AdMgrLib:Rules", "Rules: Constructor");
        this.adPrefix=adPrefix;
        this.listener = listener;

        // remoteConfig is not yet set in a new object, so this block runs on every construction,
        // and the singleton limits that to once.
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // Fetches within 3600 seconds of the last one reuse cached values instead of
            // contacting the server.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            remoteConfig.setConfigSettingsAsync(configSettings);

            // Keys with no remote value fall back to these XML defaults, so readParams always gets
            // a value.
            remoteConfig.setDefaultsAsync(RemoteDefaults.defaultsResId);

            Log.d("AdMgrLib:Rules","Rules: FetchAndActivate");

            final Task<Boolean> fetchAndActivate = remoteConfig.fetchAndActivate();
            // The task completes asynchronously; with no executor given, the Tasks API runs this
            // callback on the main thread.
            fetchAndActivate.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        // True when newly fetched values were activated; it is only logged.
                        boolean updated = task.getResult();
                        // Fields are read before configFetched is set and the listener is called,
                        // so AdManager initializes the network with the fetched app key.
                        readParams();
                        configFetched = true;
                        Log.d("AdMgrLib:Rules", "Config params updated: " + updated);
                        if(listener!=null)
                            listener.onRulesFetched(true);
                    } else {
                        // The listener is not called here, so the network is not initialized from
                        // this fetch.
                        configFetched = false;
                        Log.e("AdMgrLib:Rules", "Remote Config: ERROR: Could not fetch remote values ");
                    }
                }
            });
        }
    }

    /**
     * The arguments take effect only on the call that creates the instance.
     */
    public static AdRules getInstance(String adPrefix,RulesListener listener) {

        if (instance == null) {
            instance = new AdRules(adPrefix,listener);
        }
        return instance;
    }

    /**
     * A prefix is prepended to key names. Prefix "x_" reads "x_IronSource_app_key".
     */
    private void readParams() {
        facebookEnabled = remoteConfig.getBoolean("FAN_Enabled");
        Log.d("AdMgrLib:Rules", "readParams: mFacebookEnabled:" + facebookEnabled);
        admobEnabled = remoteConfig.getBoolean("Admob_Enabled");
        Log.d("AdMgrLib:Rules", "readParams: mAdMobEnabled:" + admobEnabled);
        ironSourceEnabled = remoteConfig.getBoolean("IronSource_Enabled");
        Log.d("AdMgrLib:Rules", "readParams: mIronSourceEnabled:" + ironSourceEnabled);
        disabledDevices = remoteConfig.getString("Disabled_Devices");
        remoteConfig.getBoolean("preload_ads");
        if(adPrefix!=null){
            appKey = remoteConfig.getString(adPrefix+"IronSource_app_key");
            Log.d("AdMgrLib:Rules", adPrefix+"IronSource_app_key:" + appKey);
            bannerAdId = remoteConfig.getString(adPrefix+"IronSource_banner_ad_id");
            interstitialAdId = remoteConfig.getString(adPrefix+"IronSource_interstitial_ad_id");
            nativeAdId = remoteConfig.getString(adPrefix+"IronSource_native_ad_id");
            remoteConfig.getString(adPrefix+"admob_appopen_ad_id");
        }
        else{
            appKey = remoteConfig.getString("IronSource_app_key");
            Log.d("AdMgrLib:Rules", "IronSource_app_key:" + appKey);
            bannerAdId = remoteConfig.getString("IronSource_banner_ad_id");
            interstitialAdId = remoteConfig.getString("IronSource_interstitial_ad_id");
            nativeAdId = remoteConfig.getString("IronSource_native_ad_id");
            remoteConfig.getString("admob_appopen_ad_id");
        }
        // Truncated to int; with a value of 0 the first click gives a count of 1, which is at
        // least 0, so one click disables ads.
        maxClicksBeforeDisable = (int) remoteConfig.getLong("disable_ads_on_x_num_of_clicks");
        // Compared in AdManager.isAdsDisabled with the seconds elapsed since the last stamp.
        disableDurationSeconds = remoteConfig.getLong("disable_for_x_seconds");

    }

    public int getMaxClicksBeforeDisable() {
        return maxClicksBeforeDisable;
    }

    public Long getDisableDurationSeconds() {
        return disableDurationSeconds;
    }

    public String getDisabledDevices() {
        return disabledDevices;
    }

    public String getAppKey() {return appKey;}
    public String getBannerAdId() {return bannerAdId;}
    public String getInterstitialAdId() {return interstitialAdId;}
    public String getNativeAdId() {return nativeAdId;}

    /**
     * Each of these flag getters logs its value on every call.
     */
    public boolean isAdMobEnabled() {
        Log.d("AdMgrLib:Rules", "isAdMobEnabled:" + admobEnabled);
        return admobEnabled;
    }

    public boolean isConfigFetched() {
        return configFetched;
    }

    public boolean isFacebookEnabled() {
        Log.d("AdMgrLib:Rules", "isFANenabled:" + facebookEnabled);
        return facebookEnabled;
    }

    public boolean isIronSourceEnabled() {
        Log.d("AdMgrLib:Rules", "isIronSourceEnabled:" + ironSourceEnabled);
        return ironSourceEnabled;
    }


}
