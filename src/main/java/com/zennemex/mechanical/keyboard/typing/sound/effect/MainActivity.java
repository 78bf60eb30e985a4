/*
 * Home screen of the keyboard app. Each click handler logs a Firebase Analytics event, then opens
 * one of these: the system input settings, the input method picker, the IME preferences, the theme
 * screen, the dictionary screen or a feedback page. Actions that need the keyboard first call
 * isKeyboardEnabled, which scans the enabled input methods for this package. onCreate gets the
 * AdManager and loads a banner and an interstitial. onStart requests another interstitial each
 * time the screen starts. onPause and onResume pass the lifecycle on to IronSource.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.zennemex.mechanical.keyboard.typing.sound.effect.android.ImePreferences;

import app.ads.AdFormat;
import app.ads.AdManager;
import app.ads.AdSlot;

import java.util.List;

/**
 * Main screen of the app.
 */

public class MainActivity extends AppCompatActivity {
    /**
     * Null until onCreate. loadAds, createBannerAd, createInterstitialAd and onStart all skip
     * their ad work while it is null.
     */
    AdManager adManager = null;
    private String tag = MainActivity.class.getSimpleName();
    private View bannerView;
    /**
     * Set in onCreate; every click handler logs through it.
     */
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        analytics = FirebaseAnalytics.getInstance(this);

        String appKey = "";

        adManager = AdManager.getInstance(this, appKey);

        loadAds();
    }

    /**
     * Matches by substring: any enabled input method whose id contains this app's package name,
     * such as "<package>/.ServiceName", counts as this keyboard.
     */
    public boolean isKeyboardEnabled() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isKeyboardEnabled = false;

        List<InputMethodInfo> inputMethodList = inputManager.getEnabledInputMethodList();

        // The loop does not stop at the first match, so every enabled id is logged.
        for (int i = 0, listSize = inputMethodList.size(); i < listSize; i++) {
            InputMethodInfo input = inputMethodList.get(i);
            Log.d("INPUT ID", String.valueOf(input.getId()));
            if (input.getId().contains(this.getPackageName())) {
                isKeyboardEnabled = true;
            }
        }

        return isKeyboardEnabled;
    }

    public void openImePreferences() {
        if (isKeyboardEnabled()) {
            Intent intent = new Intent(this, ImePreferences.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Please enable keyboard first.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens ImePreferences only when the keyboard is enabled; otherwise it shows a short toast.
     */
    public void onAddLanguagesClicked(View view) {
        analytics.logEvent("choose_lang_clicked", null);
        openImePreferences();
    }

    public void onChooseInputClicked(View view) {
        analytics.logEvent("choose_input_clicked", null);

        // The system picker is shown only when this keyboard is enabled. Otherwise a snackbar on
        // the activity_main view asks the user to enable it.
        if (isKeyboardEnabled()) {
            InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            imeManager.showInputMethodPicker();
        } else {
            Snackbar.make(findViewById(R.id.activity_main), R.string.enable_keyboard_first, Snackbar.LENGTH_LONG).show();
        }
    }

    public void onChooseThemeClicked(View view) {

        analytics.logEvent("choose_theme_clicked", null);
        // The theme screen opens in both branches. When an interstitial is ready, ThemeActivity is
        // started first and showInterstitial is called right after.
        if (adManager.isInterstitialReady()) {
            Intent intent = new Intent(this, ThemeActivity.class);
            startActivity(intent);
            adManager.showInterstitial();
        } else {
            Log.d(tag, "Interstitial not ready");
            Intent intent = new Intent(this, ThemeActivity.class);
            startActivity(intent);
        }
    }

    public void onEnableKeyboardClicked(View view) {
        analytics.logEvent("enable_keyboard_clicked", null);
        // Sends the user to the system screen where input methods are switched on.
        startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
    }

    public void onFeedbackClicked(View view) {
        // Starting a VIEW intent throws ActivityNotFoundException when no app can open the page.
        // The catch turns that into a toast.
        try {
            analytics.logEvent("feedback_clicked", null);
            Intent oIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://feedback.example/form"));
            startActivity(oIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please check if you have a browser installed.", Toast.LENGTH_LONG).show();
        }
    }

    public void onManageDictionaryClicked(View view) {
        analytics.logEvent("manage_dictionary_clicked", null);
        Intent intent = new Intent(this, DictionaryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        analytics.logEvent("onResume", null);
    }

    /**
     * Runs on every start, including a return from another screen. It requests an interstitial
     * whose callbacks only log. Unlike createInterstitialAd, it does not check isInterstitialReady
     * first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (adManager != null) {
            adManager.loadAd(AdFormat.INTERSTITIAL,
                    new AdSlot() {
                        @Override
                        public void onClosed() {
                            Log.d(tag, "onAdClosed: interstitial ad");
                        }

                        @Override
                        public void show(Object ad) {
                            Log.d(tag, "onAdLoaded: interstitial ad");
                        }

                        @Override
                        public void destroy() {
                        }
                    });
        }

    }

    private void createBannerAd() {
        Log.i(tag, "createBannerAd");
        if (adManager == null) {
            return;
        }
        adManager.loadAd(AdFormat.BANNER, new AdSlot() {
            @Override
            public void show(Object ad) {
                // The view changes are posted with runOnUiThread because they touch the layout.
                MainActivity.this.runOnUiThread(() -> {
                    Log.d(tag, "onAdLoaded: banner ad");
                    FrameLayout frameLayout = findViewById(R.id.banner_container);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    bannerView = (View) ad;

                    if (frameLayout.getVisibility() == View.VISIBLE) {
                        // Remove the previous banner ad views if there are any.
                        frameLayout.removeAllViews();
                    }
                    // The banner is added at index 0, as wide as the container and as tall as its
                    // content. The container is made visible even if it was hidden by destroy.
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bannerView, 0, params);

                    analytics.logEvent("banner_ad_loaded", null);
                });
            }

            // Clears the banner container and hides it, removing the space it took up.
            @Override
            public void destroy() {
                FrameLayout frameLayout = findViewById(R.id.banner_container);
                frameLayout.removeAllViews();
                frameLayout.setVisibility(View.GONE);
            }
        });
    }

    private void createInterstitialAd() {
        Log.i(tag, "createInterstitialAd");
        if (this.adManager == null) {
            return;
        }

        // A new interstitial is requested only when none is ready yet.
        if (!adManager.isInterstitialReady()) {

            //Load the interstitial.
            adManager.loadAd(AdFormat.INTERSTITIAL,
                    new AdSlot() {
                        @Override
                        public void onClosed() {
                            Log.d(tag, "onAdClosed: interstitial ad");

                        }

                        @Override
                        public void show(Object ad) {
                            Log.d(tag, "onAdLoaded: interstitial ad");

                        }

                        @Override
                        public void destroy() {
                        }
                    });
        }
    }

    /**
     * Loads the required ads after the adManager is created
     */
    private void loadAds() {
        if (adManager == null) {
            return;
        }
        // The banner is requested before the interstitial.
        createBannerAd();
        createInterstitialAd();
    }
}
