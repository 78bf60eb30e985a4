/*
 * Checks SuggestionDictionary on the application context: inserting a word, finding its id,
 * counting it again by id, and prefix lookups. Languages are given either as locales such as en_US
 * or as names such as english. Each test's dictionary is closed after it runs.
 */
package dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionDictionaryTest {
    private final SuggestionDictionary dictionary = new SuggestionDictionary(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        dictionary.close();
    }

    @Test
    public void aNewWordIsInsertedAndAStoredOneCountedAgain() {
        // A missing word gives an id of zero or less. After insertion it has a positive id, and
        // updateWord keeps that id.
        assertTrue(dictionary.findWord("kite", "en_US") <= 0);
        dictionary.insertWord("kite", "en_US");
        int id = dictionary.findWord("kite", "en_US");
        assertTrue(id > 0);
        dictionary.updateWord("kite", id, "en_US");
        assertEquals(id, (int) dictionary.findWord("kite", "en_US"));
        // The name english finds a word stored under en_US, so a locale and its name reach the
        // same words.
        assertEquals(List.of("kite"), dictionary.findWords("kite", "english"));
    }

    @Test
    public void languagesAreKeptApartWhetherNamedOrGivenAsLocales() {
        dictionary.insertWord("بهار", "fa_AF");
        assertEquals(List.of("بهار"), dictionary.getSuggestions("بها", "farsi"));
        // A word stored under fa_AF is found under farsi but not under pashto, ps_AF or english.
        assertEquals(List.of(), dictionary.getSuggestions("بها", "pashto"));
        assertTrue(dictionary.findWord("بهار", "ps_AF") <= 0);
        assertEquals(List.of(), dictionary.findWords("بهار", "english"));
    }

    @Test
    public void theMostUsedWordsAreSuggestedFirst() {
        // Worked case: counting thanks twice more puts it first. The new thankful comes next,
        // ahead of than and thank, so order follows use and not length.
        assertEquals(List.of("than", "thank", "thanks"), dictionary.getSuggestions("than", "english"));
        dictionary.insertWord("thankful", "en_US");
        int thanks = dictionary.findWord("thanks", "en_US");
        dictionary.updateWord("thanks", thanks, "en_US");
        dictionary.updateWord("thanks", thanks, "en_US");
        assertEquals(List.of("thanks", "thankful", "than", "thank"), dictionary.getSuggestions("than", "english"));
    }
}
