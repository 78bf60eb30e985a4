/*
 * Keeps the start time in one static field shared across calls.
 */
package ui;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures the app's launch: start notes the time the splash is created, stop logs how long it
 * took until the main screen was launched.
 */
public final class LaunchTracker {
    /**
     * -1 means there is nothing to report. stop checks the value and resets it, so only the first
     * stop after a start logs.
     */
    private static long startTime = -1;

    private LaunchTracker() {
    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void stop() {
        if (startTime < 0) {
            return;
        }
        Log.i("LaunchTracker", "launch took " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        startTime = -1;
    }
}
