/*
 * Wraps the platform Keyboard parsed from an XML layout resource and adds only a boolean flag set
 * through setActive.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard built from an XML layout, marked active while the service shows it.
 */
public class KeyboardLayout extends Keyboard {
    /**
     * False until setActive is first called.
     */
    private boolean active;

    public KeyboardLayout(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
