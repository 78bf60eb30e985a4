/*
 * Checks the emoji popup that key code -10000 opens. A picked emoji is committed after the typed
 * text and plays sound1_7, and the popup's backspace removes it. The popup's letters button closes
 * the popup, and so does starting a new input view.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class EmojiPopupTest extends KeyboardHost {

    private PopupWindow openPopup() {
        // The latest popup window the application shows is taken to be the one this key code
        // opened.
        type(-10000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void anEmojiPickIsCommittedAndTheKeysWork() throws Exception {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        ShadowSoundPool pool = loadedPool(R.raw.sound1_1);
        type('a');
        PopupWindow popup = openPopup();
        // Cleared after the popup opens, so the playback checked below can only come from the
        // emoji pick.
        pool.clearPlayed();
        View content = popup.getContentView();
        GridView grid = content.findViewById(R.id.emojiGrid);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("a\uD83D\uDE00", field.getText().toString());
        drainBackground();
        assertTrue(pool.wasResourcePlayed(R.raw.sound1_7));

        content.findViewById(R.id.emojiBackspace).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("a", field.getText().toString());

        content.findViewById(R.id.emojiLetters).performClick();
        assertFalse(popup.isShowing());

        // Reopened so that closing by onStartInputView is checked apart from the letters button.
        popup = openPopup();
        keyboard.onStartInputView(new EditorInfo(), false);
        assertFalse(popup.isShowing());
    }
}
