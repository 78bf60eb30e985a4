package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

/**
 * Stand-in for the IronSource SDK (an ad service, not rebuilt here). It serves blank ads: a load
 * succeeds, reported later on the main thread; showing a ready interstitial reports it opened,
 * shown and closed, after which none is ready until the next load.
 */
public final class IronSource {
    private static final String TAG = "IronSource";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    /**
     * Only logs the key; the real SDK starts its ad networks here.
     */
    public static void init(Activity activity, String appKey) {
        Log.d(TAG, "init: " + appKey);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * Always reports a load on the next main-thread turn; the real SDK fetches an ad and may
     * report failure.
     */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (banner.listener != null) {
                    banner.listener.onAdLoaded(new AdInfo());
                }
            }
        });
    }

    /** A destroyed banner reports nothing more, not even a load still under way. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.listener = null;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                if (interstitialListener != null) {
                    interstitialListener.onAdReady(new AdInfo());
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Fires opened, shown and closed at once with nothing on screen, unlike the real full-screen
     * ad.
     */
    public static void showInterstitial() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        if (interstitialListener != null) {
            AdInfo adInfo = new AdInfo();
            interstitialListener.onAdOpened(adInfo);
            interstitialListener.onAdShowSucceeded(adInfo);
            interstitialListener.onAdClosed(adInfo);
        }
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume: " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause: " + activity.getLocalClassName());
    }
}
