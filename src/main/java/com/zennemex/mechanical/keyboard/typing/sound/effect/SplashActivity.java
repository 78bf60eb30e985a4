package com.zennemex.mechanical.keyboard.typing.sound.effect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdManager;
import ui.LaunchTracker;

public class SplashActivity extends AppCompatActivity {

    private static int splashDelayMs = 4000;
    /**
     * Static, so it outlives a single splash instance. onCreate resets it, and every path that
     * sets it stops a later launch.
     */
    private static boolean launched = false;
    private Handler handler = null;
    private AdManager adManager;

    /**
     * Opens the main screen at most once, then finishes the splash so it leaves the back stack.
     */
    private void launchMainOnce() {
        if (!launched) {
            launched = true;
            launchMainActivity();
            finish();
            LaunchTracker.stop();
        }
    }

    void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Log.d("SplashActivity", "onBackPressed: ");
        // Setting the flag and dropping pending callbacks keeps the delayed launch from opening
        // the main screen after the user backs out.
        launched = true;
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        launched = false;

        LaunchTracker.start();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.splash_layout);
        String appKey = "";
        adManager = AdManager.getInstance(this, appKey);
        if (adManager != null) {
            Log.d("SplashActivity", adManager.getAdNetworkType().toString());
        }

        // After 4000 ms, i.e. 4 seconds, the main screen opens unless back or onStop cancelled it;
        // onRestart posts it again.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchMainOnce();
            }
        }, splashDelayMs);


    }

    @Override
    public void onStop() {
        Log.i("SplashActivity", "onStop");
        // Drops the delayed launch, so a splash stopped before 4 seconds opens the main screen
        // only once it restarts. handler is set in onCreate and must not be null here.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The launch that onStop dropped is posted again, with the full delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchMainOnce();
            }
        }, splashDelayMs);
    }
}
