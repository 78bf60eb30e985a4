/*
 * Drives the theme picker and then the keyboard service set up by KeyboardHost, showing that the
 * picked row index is stored in shared preferences under theme_key. It also shows that the index
 * is applied only when input next starts. The second test writes theme_key directly and checks
 * which backspace icon each of the first four indices yields.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennemex.mechanical.keyboard.typing.sound.effect.android.KeyboardHost;
import com.zennemex.mechanical.keyboard.typing.sound.effect.android.LatinKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest extends KeyboardHost {

    @Test
    public void thePickedThemeIsStoredAndShownFromTheNextInput() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = themes.findViewById(R.id.recyclerView);
        assertEquals(28, list.getAdapter().getItemCount());
        // Scrolling and idling the main looper lay out row 4, so findViewHolderForAdapterPosition
        // returns a holder instead of null.
        list.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The stored value is the adapter position, so tapping row 4 stores 4; the default of -1
        // makes a missing write fail.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(themes).getInt("theme_key", -1));
        TextView snackbar = themes.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(themes.getString(R.string.theme_applied), snackbar.getText().toString());

        // The theme is checked only after a fresh startInput. Worked case: stored index 4 gives
        // the background kb_bg_5 and the plain, not red, backspace icon.
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        LatinKeyboardView view = keyboardView(keyboard);
        assertEquals(R.drawable.kb_bg_5, shadowOf(view.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_backspace_24dp, deleteIcon(view));

        themes.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(themes.isFinishing());
    }

    /**
     * Returns the drawable resource of the first key whose primary code is delete, or 0 when no
     * key has that code, so the assertion fails with a clear value.
     */
    private static int deleteIcon(LatinKeyboardView view) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == Keyboard.KEYCODE_DELETE) return shadowOf(key.icon).getCreatedFromResId();
        }
        return 0;
    }

    @Test
    public void theFirstThreeThemesGetTheRedIcons() {
        // Indices 0 to 2 expect the red backspace and 3 the plain one, so the boundary is checked
        // on both sides.
        for (int theme = 0; theme < 4; theme++) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("theme_key", theme).commit();
            startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
            assertEquals("theme " + theme, theme < 3 ? R.drawable.ic_backspace_red_24dp : R.drawable.ic_backspace_24dp,
                    deleteIcon(keyboardView(keyboard)));
        }
    }
}
