/*
 * Presses every main-screen button in two runs, first with this keyboard not enabled and then with
 * it listed as an enabled input method. It checks which screen each button starts or which message
 * it shows, then that each press was logged as an analytics event.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zennemex.mechanical.keyboard.typing.sound.effect.android.ImePreferences;
import com.zennemex.mechanical.keyboard.typing.sound.effect.android.SoftKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    private Intent click(int button) {
        main.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // Null when the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    private TextView snackbar() {
        // Null when no snackbar is shown.
        return main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    private void assertLogged(String event) {
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // One exact match among the tag's messages is enough to pass.
            logged |= item.msg.equals("logEvent: " + event);
        }
        assertTrue(event, logged);
    }

    @Test
    public void eachButtonDoesItsJobOnBothSidesOfTheEnabledCheck() {
        // With no enabled input methods set, the keyboard counts as not enabled.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, click(R.id.enableKeyboardButton).getAction());
        // Without the keyboard enabled, choosing an input starts nothing and shows a snackbar
        // instead.
        assertNull(click(R.id.chooseInputButton));
        assertEquals(main.getString(R.string.enable_keyboard_first), snackbar().getText().toString());
        assertNull(click(R.id.addLanguagesButton));
        assertEquals("Please enable keyboard first.", ShadowToast.getTextOfLatestToast());
        assertEquals(ThemeActivity.class.getName(), click(R.id.chooseThemeButton).getComponent().getClassName());
        assertEquals(DictionaryActivity.class.getName(), click(R.id.manageDictionaryButton).getComponent().getClassName());
        // From here on, starting an intent that no activity resolves fails instead of being
        // recorded.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull("no browser resolves the link here", click(R.id.feedbackButton));
        assertEquals("Please check if you have a browser installed.", ShadowToast.getTextOfLatestToast());

        InputMethodManager manager = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Listing this service as enabled flips the check, and a new main screen is built so it
        // sees the enabled keyboard.
        shadowOf(manager).setEnabledInputMethodInfoList(List.of(
                new InputMethodInfo(main.getPackageName(), SoftKeyboard.class.getName(), "keyboard", null)));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Turned off again so the feedback link is recorded even with no browser.
        shadowOf(main.getApplication()).checkActivities(false);
        assertNull(click(R.id.chooseInputButton));
        assertNull("the picker shows, not the snackbar", snackbar());
        assertEquals(ImePreferences.class.getName(), click(R.id.addLanguagesButton).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, click(R.id.feedbackButton).getAction());

        // The two runs together cover each button, so every event must appear at least once.
        for (String event : new String[]{"enable_keyboard_clicked", "choose_input_clicked", "choose_lang_clicked",
                "choose_theme_clicked", "manage_dictionary_clicked", "feedback_clicked"}) {
            assertLogged(event);
        }
    }
}
