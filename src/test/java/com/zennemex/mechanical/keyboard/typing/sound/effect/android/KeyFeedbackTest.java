/*
 * Checks the sound and vibration each key press triggers, reading which raw resources the
 * keyboard's SoundPool played through ShadowSoundPool. Playback is observed only after
 * drainBackground, which every check calls before asserting. The tests cover the letter groups,
 * the sound set picked in ImePreferences, and releasing the pool on close and reloading it. They
 * also cover the sound and vibration preferences.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyFeedbackTest extends KeyboardHost {

    /**
     * For each code, this clears the record, types the key, waits for background work and expects
     * exactly one playback of the given sound. The code goes into the message, so a failing key is
     * named.
     */
    private void assertPlays(ShadowSoundPool pool, int sound, int... codes) throws InterruptedException {
        for (int code : codes) {
            pool.clearPlayed();
            type(code);
            drainBackground();
            assertEquals("key " + code, 1, pool.getResourcePlaybacks(sound).size());
        }
    }

    @Test
    public void aKeyPlaysItsGroupsSound() throws Exception {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        ShadowSoundPool pool = loadedPool(R.raw.sound1_1);
        // Each letter group is checked at its first and last letter, some also in upper case.
        // Space has its own sound, while a digit, a symbol and delete share sound1_7.
        assertPlays(pool, R.raw.sound1_1, 'a', 'e', 'A', 'E');
        assertPlays(pool, R.raw.sound1_2, 'f', 'j', 'F', 'J');
        assertPlays(pool, R.raw.sound1_3, 'k', 'o');
        assertPlays(pool, R.raw.sound1_4, 'p', 't');
        assertPlays(pool, R.raw.sound1_5, 'u', 'z', 'U', 'Z');
        assertPlays(pool, R.raw.sound1_6, ' ');
        assertPlays(pool, R.raw.sound1_7, '1', '@', Keyboard.KEYCODE_DELETE);
    }

    @Test
    public void theSoundSetChosenInTheSettingsPlaysFromTheNextInputView() throws Exception {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        ImePreferences settings = Robolectric.buildActivity(ImePreferences.class).setup().get();
        ((ListPreference) settings.findPreference(settings.getString(R.string.key_chosen_sound))).setValue("1");
        // The languages entry must open the system subtype settings for this input method,
        // identified as the package name followed by /.android.SoftKeyboard.
        Intent languages = settings.findPreference("languages").getIntent();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, languages.getAction());
        assertEquals(settings.getPackageName() + "/.android.SoftKeyboard",
                languages.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));

        keyboard.onStartInputView(new EditorInfo(), false);
        // sound2_1 is the sound reported as loaded here, since the new set's pool is the one now
        // held in the field.
        assertPlays(loadedPool(R.raw.sound2_1), R.raw.sound2_1, 'b');
    }

    @Test
    public void closeReleasesThePoolAndTheNextInputViewLoadsIt() throws Exception {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        loadedPool(R.raw.sound1_1);
        type(Keyboard.KEYCODE_CANCEL);
        drainBackground();
        // Null means the close key released the pool and cleared the field.
        assertNull(loadedPool(R.raw.sound1_1));
        List<Throwable> crashes = new ArrayList<>();
        // A key typed after release must not crash a background thread, so uncaught exceptions are
        // collected. The handler is reset before the assertion so it doesn't carry over into later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        type('a');
        drainBackground();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(new ArrayList<Throwable>(), crashes);
        keyboard.onStartInputView(new EditorInfo(), false);
        assertNotNull(loadedPool(R.raw.sound1_1));
    }

    @Test
    public void soundOffPlaysNothingAndVibrationSkipsDelete() throws Exception {
        // commit writes synchronously, so the new values are in place before startInput runs.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("sound", false).putBoolean("vibration", true).commit();
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        ShadowSoundPool pool = loadedPool(R.raw.sound1_1);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        type(Keyboard.KEYCODE_DELETE);
        drainBackground();
        // With vibration on, delete does not vibrate while a letter vibrates for 35 ms. With sound
        // off, nothing is played.
        assertFalse(shadowOf(vibrator).isVibrating());
        type('a');
        drainBackground();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(35, shadowOf(vibrator).getMilliseconds());
        assertFalse(pool.wasResourcePlayed(R.raw.sound1_1));
    }
}
