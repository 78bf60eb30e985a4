/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
