/*
 * Drives the ad singletons through the real app screens on a Robolectric host. The splash setup
 * fetches the rules and switches the network, and the main screen shows a banner and holds an
 * interstitial. Clicks, lifecycle calls and a stored last_ad_time, in seconds, decide when ads
 * stop and start again.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.zennemex.mechanical.keyboard.typing.sound.effect.MainActivity;
import com.zennemex.mechanical.keyboard.typing.sound.effect.R;
import com.zennemex.mechanical.keyboard.typing.sound.effect.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private ActivityController<SplashActivity> splashController;
    private SplashActivity splash;

    /**
     * The singletons outlive a test on this host; each test starts the app anew. The splash is
     * created by the test, since the host runs posted work while it creates an activity.
     */
    @Before
    public void startApp() throws ReflectiveOperationException {
        // Each class keeps its singleton in a static field named instance; nulling it makes the
        // next getInstance build a new one.
        for (Class<?> singleton : new Class<?>[]{AdManager.class, AdRules.class, IronSourceNetwork.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        splashController = Robolectric.buildActivity(SplashActivity.class);
        // The splash is built but not set up, so onCreate has not run and the tests can check the
        // state from before the splash starts.
        splash = splashController.get();
    }

    private AdManager ads() {
        return AdManager.getInstance(splash, "");
    }

    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }

    @Test
    public void adsRunFromTheAppsStart() {
        // Before the splash starts, the network type is the default one.
        assertEquals(AdNetworkType.FACEBOOK_AUDIENCE_NETWORK, ads().getAdNetworkType());
        splashController.setup();
        assertTrue(logged("IronSource", "init"));
        assertEquals(AdNetworkType.IRONSOURCE_NETWORK, ads().getAdNetworkType());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Runs the work the main screen posted; the banner and interstitial are present only after
        // it.
        ShadowLooper.idleMainLooper();
        FrameLayout banners = main.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals(1, banners.getChildCount());
        assertTrue(ads().isInterstitialReady());

        main.findViewById(R.id.chooseThemeButton).performClick();
        // Showing the interstitial uses it up.
        assertFalse(ads().isInterstitialReady());
        assertTrue(logged("MainActivity", "onAdClosed: interstitial ad"));

        controller.pause().resume();
        assertTrue(logged("IronSource", "onPause"));
        assertTrue(logged("IronSource", "onResume"));

        banners.getChildAt(0).performClick();
        assertEquals(1, banners.getChildCount());
        // The second click on a banner hides the container and removes the banner; the first click
        // leaves it in place.
        banners.getChildAt(0).performClick();
        assertEquals(View.GONE, banners.getVisibility());
        assertEquals(0, banners.getChildCount());
        long lastAdTime = PreferenceManager.getDefaultSharedPreferences(main).getLong("last_ad_time", 0);
        // last_ad_time is in seconds, and the click set it within the last five seconds.
        assertTrue(System.currentTimeMillis() / 1000 - lastAdTime < 5);
        assertFalse(ads().loadAd(AdFormat.BANNER, new AdSlot()));

        // Moving the stamp back 3600 seconds ends the cool-down, so a new main screen shows a
        // banner again and one click keeps it visible.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putLong("last_ad_time", lastAdTime - 3600).commit();
        FrameLayout laterBanners = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.banner_container);
        ShadowLooper.idleMainLooper();
        laterBanners.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, laterBanners.getVisibility());
    }

    @Test
    public void noAdsBeforeTheRulesAreFetched() {
        assertTrue(ads().isAdsDisabled());
        assertFalse(ads().loadAd(AdFormat.INTERSTITIAL, new AdSlot()));
        splashController.setup();
        assertFalse(ads().isAdsDisabled());
    }

    @Test
    public void theCoolDownEndsAfterTheConfiguredSeconds() {
        splashController.setup();
        long now = System.currentTimeMillis() / 1000;
        PreferenceManager.getDefaultSharedPreferences(splash).edit().putLong("last_ad_time", now - 3595).commit();
        assertTrue(ads().isAdsDisabled());
        // At 3595 seconds ads stay off and at 3600 they return, so the cool-down lasts exactly
        // 3600 seconds.
        PreferenceManager.getDefaultSharedPreferences(splash).edit().putLong("last_ad_time", now - 3600).commit();
        assertFalse(ads().isAdsDisabled());
    }

    @Test
    public void aDisabledDeviceModelGetsNoAds() {
        splashController.setup();
        // Only the model changes after setup; with this model, ads are disabled and a banner load
        // fails.
        ShadowBuild.setModel("NONE");
        assertTrue(ads().isAdsDisabled());
        assertFalse(ads().loadAd(AdFormat.BANNER, new AdSlot()));
    }
}
