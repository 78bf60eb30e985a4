/*
 * Exercises SoftKeyboard's key handling through KeyboardHost: composing and committing text,
 * backspace, shift and caps lock, the mode key, special codes, hardware keys and closing. It also
 * covers the layouts chosen from the input method subtype and the editor's input type. Text is
 * read from the field, and keys sent as raw events are read from sentKeys. getComposingSpanStart
 * gives -1 when nothing is composing.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest extends KeyboardHost {
    @Test
    public void typesIntoTheField() {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        type('h', 'i');
        // Letters stay as composing text starting at 0 until a separator commits them.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(field.getText()));
        // Code 10 reaches the field as an ENTER key event, the first recorded, and the final text
        // has no composing span.
        type(' ', 'y', 'o', 'u', '!', 10);
        // Idled so that key events sent through the connection reach the field before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("hi you!", field.getText().toString());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
        assertEquals(KeyEvent.KEYCODE_ENTER, sentKeys.get(0).getKeyCode());
    }

    @Test
    public void backspaceDropsTheLastComposedCharElseSendsDelete() {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        // Worked case: a and space leave "a " committed, and b, c compose "bc". The first delete
        // trims the composition to "b" and the second empties it. The third has nothing composed,
        // so it goes out as a DEL key event that removes the space.
        type('a', ' ', 'b', 'c', Keyboard.KEYCODE_DELETE);
        assertEquals("a b", field.getText().toString());
        type(Keyboard.KEYCODE_DELETE);
        assertEquals("a ", field.getText().toString());
        type(Keyboard.KEYCODE_DELETE);
        // Only the third delete travels as a key event, so only it needs the looper idled.
        ShadowLooper.idleMainLooper();
        assertEquals("a", field.getText().toString());
        assertEquals(KeyEvent.KEYCODE_DEL, sentKeys.get(0).getKeyCode());
    }

    @Test
    public void shiftShiftsOnceAndADoubleTapLocks() throws InterruptedException {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        LatinKeyboardView view = keyboardView(keyboard);
        type(Keyboard.KEYCODE_SHIFT);
        assertTrue(view.isShifted());
        assertEquals(R.drawable.ic_keyboard_capslock_on_24dp, shiftIcon());
        type('a');
        assertFalse(view.isShifted());
        assertEquals("theme 1 has the red icons", R.drawable.ic_keyboard_capslock_red_24dp, shiftIcon());

        // Waits past the double-tap window so the next shift counts as a single tap.
        Thread.sleep(900); // the double tap is timed by the wall clock
        type(Keyboard.KEYCODE_SHIFT, 'a');
        assertFalse("taps 900 ms apart are no double tap", view.isShifted());
        // Two quick shifts lock caps: the shift survives two letters and the icon shows caps lock
        // on.
        type(Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, 'a', 'b');
        assertTrue(view.isShifted());
        assertEquals(R.drawable.ic_keyboard_capslock_on_24dp, shiftIcon());
    }

    /**
     * Resource of the first key whose primary code is shift, or 0 when there is none.
     */
    private int shiftIcon() {
        for (Keyboard.Key key : keyboardView(keyboard).getKeyboard().getKeys()) {
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) return shadowOf(key.icon).getCreatedFromResId();
        }
        return 0;
    }

    /**
     * The name resource stays the fa_AF one whatever the locale, so only the locale differs
     * between cases.
     */
    private void setSubtype(String locale) {
        InputMethodSubtype subtype = new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale).setSubtypeNameResId(R.string.subtype_fa_AF).build();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(manager).setCurrentInputMethodSubtype(subtype);
    }

    @Test
    public void modeKeyGoesToTheLanguagesSymbolsAndBack() {
        // Each row holds a subtype locale, a label expected on its letter layout and one expected
        // after the mode key. fa_AF and ps_AF expect the same symbol label, and ps_latin_AF
        // expects the English one.
        String[][] cases = {{"en_US", "qwertyuiop", "@#$%"}, {"fa_AF", "گ", "؟"}, {"ps_AF", "ګ", "؟"},
                {"ps_latin_AF", "ẋ", "@#$%"}};
        for (String[] c : cases) {
            setSubtype(c[0]);
            // Input is restarted after each subtype change so the new locale applies.
            startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
            assertTrue(c[0], labels().contains(c[1]));
            type(Keyboard.KEYCODE_MODE_CHANGE);
            assertTrue(c[0], labels().contains(c[2]));
            type(Keyboard.KEYCODE_MODE_CHANGE);
            assertTrue(c[0], labels().contains(c[1]));
        }
    }

    @Test
    public void layoutFollowsTheInputType() {
        setSubtype("fa_AF");
        // The class bits take precedence over the fa_AF subtype: number, phone and datetime
        // editors get their own layouts and an email field gets Latin letters. Only plain text
        // shows the fa_AF letters.
        Object[][] cases = {{InputType.TYPE_CLASS_NUMBER, ".0"}, {InputType.TYPE_CLASS_PHONE, "*"},
                {InputType.TYPE_CLASS_DATETIME, "@#$%"},
                {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "qwertyuiop"},
                {InputType.TYPE_CLASS_TEXT, "گ"}};
        for (Object[] c : cases) {
            startInput(keyboard, field, (Integer) c[0]);
            // The full label string is the message, so a failure shows the whole layout.
            assertTrue(labels(), labels().contains((String) c[1]));
        }
    }

    @Test
    public void subtypeChangeSwitchesTheLayout() {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        // A subtype change during input switches the layout at once and records the locale in the
        // static currentLocale, which outlives this test instance.
        keyboard.onCurrentInputMethodSubtypeChanged(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("ps_AF").setSubtypeNameResId(R.string.subtype_ps_AF).build());
        assertTrue(labels().contains("ګ"));
        assertEquals("ps_AF", SoftKeyboard.currentLocale);
        type(-101); // the system answers the language key with the next subtype
        keyboard.onCurrentInputMethodSubtypeChanged(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("ps_latin_AF").build());
        assertTrue(labels().contains("ẋ"));
    }

    @Test
    public void specialCodesAppendTheirChars() {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        // The three negative codes add the first three characters after 'a' in turn, and 1567
        // (0x061F) adds the last one.
        type('a', -10001, -10002, -10003, 1567);
        assertEquals("a\u200C\u1E8B\u1E8A\u061F", field.getText().toString());
    }

    @Test
    public void hardwareKeysAreTranslated() {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_H, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H)));
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_I, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_I)));
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertEquals("h", field.getText().toString());
        // Alt with space is consumed and answered with a run of key events whose characters, read
        // from the down events only, spell "android".
        KeyEvent altSpace = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON);
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_SPACE, altSpace));
        ShadowLooper.idleMainLooper();
        StringBuilder sent = new StringBuilder();
        for (KeyEvent event : sentKeys) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) sent.append((char) event.getUnicodeChar());
        }
        assertEquals("android", sent.toString());
    }

    @Test
    public void closeKeyAndSwipeDownCommitAndHide() {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        // The close key commits the composition before hiding, so "ok" stays and no span is left.
        type('o', 'k', Keyboard.KEYCODE_CANCEL);
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
        assertEquals("ok", field.getText().toString());
        // After a new input view, swipeDown must commit the composed "n" in the same way.
        keyboard.onStartInputView(new EditorInfo(), false);
        type('n');
        keyboard.swipeDown();
        assertEquals("okn", field.getText().toString());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
    }
}
