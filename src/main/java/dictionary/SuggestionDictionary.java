/*
 * Keeps one SQLite table of words, each with its language name and a use count. Shipped lists
 * enter with count 0, words added later enter with count 1, and each recorded use adds 1. Every
 * query first maps its language argument through language(), so a locale and a name select the
 * same rows, and results come back as plain string lists.
 */
package dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The words of english, farsi and pashto in SQLite, with how often each was used. The shipped
 * word lists (res/raw) are loaded when the database is first created. Languages come either as
 * names (english, farsi, pashto) or as the keyboard's locales (en_US, fa_AF, ps_AF).
 */
public class SuggestionDictionary extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dictionary.db";
    /**
     * Raising this makes onUpgrade drop and rebuild the table, which loses added words and counts.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * This cap applies to getSuggestions only; findWords returns every match.
     */
    private static final int MAX_SUGGESTIONS = 10;
    private final Context context;

    public SuggestionDictionary(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, "
                + "language TEXT NOT NULL, frequency INTEGER NOT NULL DEFAULT 0)");
        // Serves the language filter and the exact-word lookup that every query starts with.
        db.execSQL("CREATE INDEX words_language_word ON words (language, word)");
        loadWords(db, R.raw.english, "english");
        loadWords(db, R.raw.farsi, "farsi");
        loadWords(db, R.raw.pashto, "pashto");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS words");
        // Recreating the table also reloads the shipped lists, all back at count 0.
        onCreate(db);
    }

    private void loadWords(SQLiteDatabase db, int resourceId, String language) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(resourceId), StandardCharsets.UTF_8))) {
            // One ContentValues is reused for every row; each put overwrites the previous line's
            // values.
            ContentValues values = new ContentValues();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines are trimmed and blank ones skipped, so the raw files may hold stray spaces
                // or empty lines.
                if (!line.trim().isEmpty()) {
                    values.put("word", line.trim());
                    values.put("language", language);
                    values.put("frequency", 0);
                    db.insert("words", null, values);
                }
            }
        } catch (IOException e) {
            // The exception escapes onCreate, so opening the database fails.
            throw new IllegalStateException("cannot read the " + language + " word list", e);
        }
    }

    private static String language(String localeOrName) {
        // Only these three locales are mapped, and any other string passes through unchanged, so
        // english, farsi and pashto map to themselves. A null argument throws NullPointerException
        // from the switch.
        switch (localeOrName) {
            case "en_US":
                return "english";
            case "fa_AF":
                return "farsi";
            case "ps_AF":
                return "pashto";
            default:
                return localeOrName;
        }
    }

    private ArrayList<String> queryWords(String sql, String... args) {
        ArrayList<String> words = new ArrayList<>();
        // The cursor closes when the loop ends. The first column of each row becomes one entry,
        // and no rows give an empty list.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        return words;
    }

    /**
     * The words that start with the prefix, most used first; among equals, the shipped order.
     */
    public ArrayList<String> getSuggestions(String prefix, String language) {
        // SQLite's LIKE ignores ASCII case by default. Example: prefix he in en_US, with hello at
        // count 2, hear at count 0 with id 3 and help at count 0 with id 5, gives hello, hear,
        // help.
        return queryWords("SELECT word FROM words WHERE language = ? AND word LIKE ? "
                        + "ORDER BY frequency DESC, id LIMIT " + MAX_SUGGESTIONS,
                language(language), prefix + "%");
    }

    /**
     * The language's words that contain the search, in alphabetical order; empty when none does.
     */
    public ArrayList<String> findWords(String search, String language) {
        // An empty search becomes %%, which lists every word of the language.
        return queryWords("SELECT word FROM words WHERE language = ? AND word LIKE ? ORDER BY word",
                language(language), "%" + search + "%");
    }

    /**
     * The id of the word in the locale's language, or -1 when it is not stored.
     */
    public Integer findWord(String word, String locale) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id FROM words WHERE language = ? AND word = ?", new String[]{language(locale), word})) {
            // The table has no unique constraint, so with duplicates this returns the id of
            // whichever matching row comes first.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    public void insertWord(String word, String locale) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("language", language(locale));
        // Count 1 ranks the new word above never-used shipped words with the same prefix in
        // getSuggestions.
        values.put("frequency", 1);
        getWritableDatabase().insert("words", null, values);
    }

    /**
     * Counts another use of the stored word with this id.
     */
    public void updateWord(String word, Integer id, String locale) {
        // Only the id selects the row.
        getWritableDatabase().execSQL("UPDATE words SET frequency = frequency + 1 WHERE id = ?", new Object[]{id});
    }
}
