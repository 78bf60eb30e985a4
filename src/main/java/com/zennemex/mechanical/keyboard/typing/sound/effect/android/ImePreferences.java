/*
 * Shows one preference screen built entirely from the ime_preferences XML resource and has no code
 * beyond loading it.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

/**
 * The keyboard's settings: key sound, sound set, vibration, suggestions, and an entry that opens
 * the system's input-language settings for this keyboard.
 */
public class ImePreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences built here save to the app's default shared preferences.
        addPreferencesFromResource(R.xml.ime_preferences);
    }
}
