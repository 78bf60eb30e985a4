/*
 * Times the splash on the main looper. It opens the main screen exactly once, 4000 ms after setup,
 * and a back press or a stop before then cancels that until a restart schedules it anew.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainOnceAfterFourSecondsAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash runs without an action bar.
        assertNull(splash.getSupportActionBar());
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        // At 3900 ms nothing has started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The next 100 ms reach the 4000 ms mark.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten more seconds start nothing else, so the launch is not repeated.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backOrStopBeforeFourSecondsOpensNothing() {
        ActivityController<SplashActivity> backed = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A back press one second in cancels the launch.
        backed.get().onBackPressed();
        ActivityController<SplashActivity> stopped = Robolectric.buildActivity(SplashActivity.class).setup();
        stopped.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(backed.get()).getNextStartedActivity());
        assertNull(shadowOf(stopped.get()).getNextStartedActivity());

        // Resuming after a restart schedules the launch again, and it fires within four seconds.
        stopped.restart().resume();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(stopped.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
