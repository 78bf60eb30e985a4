/*
 * Before each test, starts a plain activity holding one EditText and creates SoftKeyboard with a
 * window token. Subclasses call startInput to connect the service to the field, type to press keys
 * through onKey, and loadedPool with drainBackground to observe sound played off the main thread.
 * keyboardView, find and labels read the keyboard's view tree. Fields are per test instance, so
 * nothing here is shared between tests.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds SoftKeyboard as the system does to an EditText in a started activity.
 */
public abstract class KeyboardHost {
    protected Activity activity;
    protected EditText field;
    protected SoftKeyboard keyboard;
    /**
     * Every key event the field dispatches, in order, so tests can tell keys sent as raw events
     * from text committed through the connection.
     */
    protected final List<KeyEvent> sentKeys = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // EditText's onCommitCompletion does nothing by default. The override appends the
        // completion text so that a picked completion shows in the field.
        field = new EditText(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                sentKeys.add(event);
                return super.dispatchKeyEvent(event);
            }

            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                append(completion.getText());
            }
        };
        activity.setContentView(field);
        // Gives the activity window focus, as a foreground app has, before input is started.
        controller.windowFocusChanged(true);
        keyboard = bind(SoftKeyboard.class);
    }

    /** Creates the keyboard service and hands its window a token, as the system does on binding. */
    static SoftKeyboard bind(Class<? extends SoftKeyboard> service) {
        SoftKeyboard keyboard = Robolectric.buildService(service).create().get();
        try {
            // attachToken fails on the host for want of a display area; this is the part of it
            // that hands the window its token.
            Method setToken = keyboard.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(keyboard.getWindow(), new Binder());
        } catch (ReflectiveOperationException e) {
            // A missing setToken method fails setup at once with the reflective cause attached.
            throw new AssertionError(e);
        }
        return keyboard;
    }

    /** Starts input into the field as the system does, for an editor of the given type. */
    protected static void startInput(SoftKeyboard keyboard, EditText field, int inputType) {
        // The input type is set before the connection is made so that onCreateInputConnection
        // copies it into the EditorInfo. The keyboard then reads it in onStartInputView.
        field.setInputType(inputType);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        ((InputMethod) keyboard.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        keyboard.onStartInputView(info, false);
    }

    protected static LatinKeyboardView keyboardView(SoftKeyboard keyboard) {
        // The service's window is a dialog; the decor view of its inner Window holds the keyboard
        // view.
        return find(keyboard.getWindow().getWindow().getDecorView(), LatinKeyboardView.class);
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order, the view itself before its children, so the first match in
        // tree order is returned, or null when none matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The labels of the keys that the keyboard view shows now. */
    protected String labels() {
        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key key : keyboardView(keyboard).getKeyboard().getKeys()) {
            // Icon-only keys have a null label and are skipped. The labels are joined without
            // separators, so a row such as qwertyuiop can be found with contains.
            if (key.label != null) labels.append(key.label);
        }
        return labels.toString();
    }

    protected void type(int... codes) {
        // Each code is passed with a single-element codes array, as a key carrying one code would
        // be.
        for (int code : codes) keyboard.onKey(code, new int[]{code});
    }

    /** The keyboard's sound pool, told that its first sound has loaded; null once released. */
    protected ShadowSoundPool loadedPool(int firstSound) throws ReflectiveOperationException {
        // The private soundPool field is read by name, so renaming that field breaks every sound
        // test.
        Field field = SoftKeyboard.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(keyboard);
        if (pool == null) return null;
        // The shadow pool reports a load only when told, so firstSound is marked loaded before
        // tests type.
        shadowOf(pool).notifyResourceLoaded(firstSound, true);
        return shadowOf(pool);
    }

    /** Waits until the background tasks queued so far have run, then runs what they posted. */
    static void drainBackground() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so this runnable runs only after the tasks
        // queued before it. The latch therefore shows that those tasks have finished.
        AsyncTask.execute(latch::countDown);
        // Fails instead of hanging when the queue does not drain within 5 seconds.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Then runs what those tasks posted to the main thread.
        ShadowLooper.idleMainLooper();
    }
}
