/*
 * Screen where the user types a word, picks a language in a spinner and taps search. searchWords
 * asks SuggestionDictionary for matches and shows them in a RecyclerView through a new
 * WordAdapter. It shows a toast instead when the box is empty or nothing matches. onCreate must
 * run before any click, because it binds the views, registers this activity as the button's click
 * listener, and fills the languages list that searchWords indexes by spinner position.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.WordAdapter;
import dictionary.SuggestionDictionary;

import java.util.ArrayList;

/**
 * Searches the dictionary for words in the selected language.
 */

public class DictionaryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Matches from the last search. It stays null until the first non-empty search.
     */
    ArrayList<String> results = null;
    private RecyclerView.Adapter resultAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Spinner labels in display order. The spinner's selected position is used as an index into
     * this list, so the two must stay in the same order.
     */
    ArrayList<String> languages = null;
    Spinner languageSpinner;
    EditText searchText;

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Only the search button is handled here; clicks from other views do nothing.
        switch (vId) {
            case R.id.searchButton:
                searchWords();
                break;
        }
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the soft keyboard of whichever view has focus. When nothing has focus, nothing
            // happens.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void searchWords() {

        String search = searchText.getText().toString();
        String language = null;

        // Empty text shows a hint toast. Text made only of spaces is not empty, so it is still
        // searched.
        if (!search.equals("")) {

            SuggestionDictionary sg = new SuggestionDictionary(this);
            // The language is lowercased before use, so "Farsi" becomes "farsi" for both the
            // lookup and the adapter.
            language = languages.get(languageSpinner.getSelectedItemPosition());

            results = sg.findWords(search, language.toLowerCase());

            if (results.size() > 0) {
                // Each search replaces the adapter. When a search finds nothing, only the toast is
                // shown and the previous results stay on screen.
                resultAdapter = new WordAdapter(results, this, language.toLowerCase());
                recyclerView.setAdapter(resultAdapter);
                resultAdapter.notifyDataSetChanged();
                hideKeyboard();
            } else {
                Toast.makeText(this, getString(R.string.no_result), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, getString(R.string.search_hint_toast), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        languageSpinner = findViewById(R.id.spinner);
        searchText = findViewById(R.id.searchText);
        Button searchButton = findViewById(R.id.searchButton);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchButton.setOnClickListener(this);

        /*
          Languages offered in the language spinner.
         */
        languages = new ArrayList<>();
        languages.add("English");
        languages.add("Farsi");
        languages.add("Pashto");

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, languages);
        languageSpinner.setAdapter(adapter);
    }

}
