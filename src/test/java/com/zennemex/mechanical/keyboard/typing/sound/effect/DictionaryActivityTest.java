/*
 * Exercises the dictionary screen's search button through its three outcomes. An empty field and a
 * term with no match each give their own toast, while a match fills the list, whose contents
 * depend on the spinner's language.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    @Test
    public void searchListsTheChosenLanguagesWordsOrSaysWhyNot() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.searchText);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        activity.findViewById(R.id.searchButton).performClick();
        assertEquals(activity.getString(R.string.search_hint_toast), ShadowToast.getTextOfLatestToast());

        search.setText("xyzzy");
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals(activity.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        search.setText("کتاب");
        activity.findViewById(R.id.searchButton).performClick();
        // Lays out the list so its children exist before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("کتاب", ((TextView) list.getChildAt(0)).getText().toString());

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        search.setText("hel");
        activity.findViewById(R.id.searchButton).performClick();
        ShadowLooper.idleMainLooper();
        // Under index 0, the term matches two words, anywhere inside them.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
