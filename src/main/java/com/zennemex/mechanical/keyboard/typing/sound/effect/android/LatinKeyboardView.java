/*
 * A platform KeyboardView whose only addition relabels the space key. Callers must pass the
 * subtype after a keyboard is set, because the method reads getKeyboard.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;

/**
 * The keyboard view at the root of each theme's input layout.
 */
public class LatinKeyboardView extends KeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the subtype's name on the space key; with no subtype the key keeps what it shows.
     */
    void setSubtypeOnSpaceKey(InputMethodSubtype subtype) {
        Keyboard keyboard = getKeyboard();
        if (subtype == null || keyboard == null) {
            return;
        }
        // This is the subtype's name as the platform resolves it for this package.
        CharSequence name = subtype.getDisplayName(getContext(), getContext().getPackageName(),
                getContext().getApplicationInfo());
        for (Keyboard.Key key : keyboard.getKeys()) {
            // A key counts as space when its first code is 32, and every such key is relabelled.
            if (key.codes[0] == 32) {
                key.label = name;
            }
        }
        // Without this call, the old label stays drawn.
        invalidateAllKeys();
    }
}
