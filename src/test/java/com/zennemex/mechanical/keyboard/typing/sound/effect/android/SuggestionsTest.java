/*
 * Checks the suggestion strip, a CandidateView in the keyboard's window whose TextView children
 * hold the entries in order. It covers dictionary suggestions for the composed prefix, learning
 * words ended by a space, and completions an editor supplies in fullscreen mode. Tests drain
 * background work before reading the strip.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.CompletionInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest extends KeyboardHost {

    private CandidateView strip() {
        return find(keyboard.getWindow().getWindow().getDecorView(), CandidateView.class);
    }

    private List<String> shown() {
        List<String> entries = new ArrayList<>();
        CandidateView strip = strip();
        // A missing strip counts as no entries, so the empty-list checks also hold when no strip
        // is in the tree.
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            entries.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return entries;
    }

    @Test
    public void aPrefixShowsSuggestionsAndATapCommitsTheWord() throws Exception {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        type('h', 'e', 'l');
        drainBackground();
        assertEquals(List.of("hello", "help"), shown());
        // Worked case: tapping the second entry for "hel" commits "help" followed by a space.
        strip().getChildAt(1).performClick();
        assertEquals("help ", field.getText().toString());
    }

    @Test
    public void aWordEndedWithSpaceIsLearnedAndSuggestedNextTime() throws Exception {
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT);
        type('z', 'e', 'b');
        drainBackground();
        // The unknown prefix "zeb" shows nothing. Once "zebra" is ended by a space it is stored,
        // so "ze" then suggests it.
        assertEquals(List.of(), shown());
        type('r', 'a', ' ', 'z', 'e');
        drainBackground();
        assertEquals(List.of("zebra"), shown());
    }

    /** The host can't show an editor fullscreen; this keyboard answers as it would there. */
    public static class FullscreenKeyboard extends SoftKeyboard {
        @Override
        public boolean isFullscreenMode() {
            return true;
        }
    }

    @Test
    public void aFullscreenEditorsCompletionsAreShownAndPicked() throws Exception {
        // Rebinds with the fullscreen subclass, replacing the keyboard made in setUp.
        keyboard = bind(FullscreenKeyboard.class);
        // The auto-complete flag marks an editor that supplies its own completions.
        startInput(keyboard, field, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        keyboard.onDisplayCompletions(new CompletionInfo[]{
                new CompletionInfo(1, 0, "apple"), new CompletionInfo(2, 1, "apricot")});
        assertEquals(List.of("apple", "apricot"), shown());
        strip().getChildAt(1).performClick();
        // The pick goes through the field's onCommitCompletion, which KeyboardHost makes append
        // the text. The field therefore reads "apricot" with no trailing space, and the strip is
        // then emptied.
        assertEquals("apricot", field.getText().toString());
        assertEquals(List.of(), shown());
    }
}
