/*
 * Lists 28 keyboard background images in a vertical RecyclerView through ThemeAdapter. When a
 * theme button is tapped, onButtonClick stores the chosen number in the default SharedPreferences
 * under theme_key, logs an analytics event and shows a confirmation snackbar. onButtonClick needs
 * onCreate to have set preferences and analytics first. It also needs the button's tag to hold a
 * 1-based theme number.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import ui.ThemeAdapter;
import ui.ThemeItem;

/**
 * Shows the keyboard themes and stores the one the user picks.
 */

public class ThemeActivity extends AppCompatActivity {
    private FirebaseAnalytics analytics;
    private SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onButtonClick(View view) {
        SharedPreferences.Editor editor = preferences.edit();
        ImageButton ib = (ImageButton) view;
        // The tag must parse as an integer, or parseInt throws NumberFormatException.
        int tag = Integer.parseInt(ib.getTag().toString());
        // For example, tag "3" produces the event "theme3_selected".
        String key = String.format("theme%d_selected", tag);
        analytics.logEvent(key, null);
        // Stores the tag minus one, so tag 3 is saved as 2 and theme_key is 0-based. apply writes
        // in the background without waiting.
        editor.putInt("theme_key", tag - 1).apply();
        Snackbar.make(findViewById(R.id.recyclerView), R.string.theme_applied, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        analytics = FirebaseAnalytics.getInstance(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The up arrow is enabled only when a platform action bar exists. Its tap is handled in
        // onOptionsItemSelected.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Keyboard background themes shown to the user
        ThemeItem[] themes = {new ThemeItem(R.drawable.kb_bg_1), new ThemeItem(R.drawable.kb_bg_2),
                new ThemeItem(R.drawable.kb_bg_3), new ThemeItem(R.drawable.kb_bg_4),
                new ThemeItem(R.drawable.kb_bg_5), new ThemeItem(R.drawable.kb_bg_6),
                new ThemeItem(R.drawable.kb_bg_7), new ThemeItem(R.drawable.kb_bg_8),
                new ThemeItem(R.drawable.kb_bg_9), new ThemeItem(R.drawable.kb_bg_10),
                new ThemeItem(R.drawable.kb_bg_11), new ThemeItem(R.drawable.kb_bg_12),
                new ThemeItem(R.drawable.kb_bg_13), new ThemeItem(R.drawable.kb_bg_14),
                new ThemeItem(R.drawable.kb_bg_15), new ThemeItem(R.drawable.kb_bg_16),
                new ThemeItem(R.drawable.kb_bg_17), new ThemeItem(R.drawable.kb_bg_18),
                new ThemeItem(R.drawable.kb_bg_19), new ThemeItem(R.drawable.kb_bg_20),
                new ThemeItem(R.drawable.kb_bg_21), new ThemeItem(R.drawable.kb_bg_22),
                new ThemeItem(R.drawable.kb_bg_23), new ThemeItem(R.drawable.kb_bg_24),
                new ThemeItem(R.drawable.kb_bg_25), new ThemeItem(R.drawable.kb_bg_26),
                new ThemeItem(R.drawable.kb_bg_27), new ThemeItem(R.drawable.kb_bg_28)};

        RecyclerView recyclerView;
        recyclerView = findViewById(R.id.recyclerView);

        ThemeAdapter adapter = new ThemeAdapter(themes, this);

        // Lets the RecyclerView skip re-measuring itself when items change; the theme list is
        // fixed once it is built.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow arrives as android.R.id.home and is handled like the back
        // button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
