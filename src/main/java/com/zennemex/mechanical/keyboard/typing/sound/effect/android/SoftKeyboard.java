/*
 * Runs as an Android input method that draws an on-screen keyboard, picks a layout from the
 * input-method subtype's locale and the editor's input type, and turns key presses into text in
 * the focused editor. Typed characters collect in composingText and show as composing text; word
 * separators, candidate picks, emoji picks and closing the keyboard commit that buffer. When
 * suggestions are on, each change to the buffer starts a background SuggestionTask that queries a
 * SuggestionDictionary, and the results fill the CandidateView; the dictionary is opened in
 * onStartInput and closed in onFinishInput. Key presses can also play one of seven SoundPool
 * samples and vibrate. onCreate reads preferences and loads sounds, onInitializeInterface builds
 * the layouts, and onStartInput rebuilds the input view and then chooses which layout to show.
 */
package com.zennemex.mechanical.keyboard.typing.sound.effect.android;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.zennemex.mechanical.keyboard.typing.sound.effect.R;

import java.util.ArrayList;
import java.util.List;

import dictionary.SuggestionDictionary;
import emoji.EmojiAdapter;
import emoji.EmojiPopup;
import emojidata.EmojiItem;

/**
 * Registered as the listener of keyboardView, so onKey, onPress, onRelease, onText and the swipe
 * callbacks all arrive here; the audio-focus callback is implemented but does nothing.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, AudioManager.OnAudioFocusChangeListener {

    // Keyboards and Locales that can be used by the user
    public static String currentLocale;
    // The keyboard pointed by currentKeyboard variable is the one that is currently being used
    private KeyboardLayout qwertyKeyboard, farsiKeyboard, pashtoKeyboard, pashtoLatinKeyboard, pashtoLatinShiftKeyboard, numbersKeyboard, symbolsKeyboard, symbolsShiftKeyboard, symbolsAfKeyboard, symbolsShiftAfKeyboard, phoneKeyboard, currentKeyboard;
    // The InputMethodManager, InputView and CandidateView are objects that we need to be able to control the keyboard
    private InputMethodManager inputMethodManager;
    /**
     * Inflated from the themed layout in onCreateInputView and replaced on every onStartInput; the
     * methods that use it without a null check expect the input view to exist already.
     */
    private LatinKeyboardView keyboardView;
    /**
     * Created by onCreateCandidatesView; setSuggestions and pickSuggestion check it for null
     * because the candidates view may not have been created yet.
     */
    private CandidateView candidateView;
    // Buffer that keeps a track of the characters being typed, and flushes it after commiting to screen
    private StringBuilder composingText = new StringBuilder();
    /**
     * Holds the most recently shown popup so that dismissEmojiPopup can close it when a new input
     * view starts; it stays null until the emoji key is first pressed.
     */
    private EmojiPopup emojiPopup = null;
    // Used to convert our resource into views when the theme is changed
    int[] themeLayouts = {
            R.layout.input_1, R.layout.input_2, R.layout.input_3, R.layout.input_4,
            R.layout.input_5, R.layout.input_6, R.layout.input_7, R.layout.input_8,
            R.layout.input_9, R.layout.input_10, R.layout.input_11, R.layout.input_12,
            R.layout.input_13, R.layout.input_14, R.layout.input_15, R.layout.input_16,
            R.layout.input_17, R.layout.input_18, R.layout.input_19, R.layout.input_20,
            R.layout.input_21, R.layout.input_22, R.layout.input_23, R.layout.input_24,
            R.layout.input_25, R.layout.input_26, R.layout.input_27, R.layout.input_28
    };
    // Objects that allows us to load and play sounds on keypress
    SharedPreferences preferences;
    /**
     * Replaced by loadSounds and set to null by releaseSoundPool; playKeySound only uses it once
     * soundsLoaded is true.
     */
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load, with -1 meaning no load has happened yet;
     * releaseSoundPool takes soundId1 > 0 as the sign that a pool with samples exists.
     */
    private int soundId1 = -1, soundId2 = -1, soundId3 = -1, soundId4 = -1, soundId5 = -1;
    /**
     * spaceSoundId plays for code 32 and otherSoundId for every code outside the letter ranges
     * checked in playKeySound.
     */
    private int spaceSoundId = -1, otherSoundId = -1; // Has separate sound for space
    /**
     * Set by the load-complete listener and read on background sound threads; releaseSoundPool
     * clears it so that no sound is played on a pool that is going away.
     */
    boolean soundsLoaded = false;
    // Dictionary object that suggests words and displays them on the top bar of the keyboard
    // The "suggestions" ArrayList keeps a track of all the possible words that can be suggested
    private SuggestionDictionary suggestionDictionary;
    /**
     * The list that pickSuggestion indexes into. updateSuggestions seeds it with the typed word,
     * and SuggestionTask then replaces it with the dictionary result, which can be null.
     */
    private ArrayList<String> suggestions;
    // completionEnabled is set for fullscreen editors that supply their own completions,
    // suggestionsEnabled turns on the dictionary suggestions
    private boolean completionEnabled, suggestionsEnabled;
    /**
     * Hardware meta-key state kept through MetaKeyKeyListener. translateKeyDown and onKeyUp update
     * it, and it is reset to 0 when a new input starts without a restart.
     */
    private long metaState;
    /**
     * Read once from resources in onCreate and consulted for every key press through
     * isWordSeparator.
     */
    private String wordSeparators; // Characters that end the word being composed
    /**
     * The editor's own completions from onDisplayCompletions; pickSuggestion commits one of them
     * by index when completion mode is on.
     */
    private CompletionInfo[] completions;
    // Required for double tap shift
    private boolean shiftLocked;
    /**
     * Wall-clock time of the last shift tap on the qwerty layout, or 0 right after a double tap,
     * so that a third quick tap starts a new pair instead of toggling again.
     */
    private long lastShiftTime;
    // Preferences for sound and vibration on press
    private boolean soundEnabled, vibrationEnabled;
    /**
     * Display width the layouts were last built for; it starts at 0 and is compared in
     * onInitializeInterface.
     */
    private int keyboardWidth;

    /*Returns the themed icon for the given key code*/
    private Drawable getIconDrawable(int resourceId, int theme) {
        // Maps a special key code to its icon: shift, delete, 10 (newline), -10000 (emoji key),
        // -101 (language key) and 32 (space). Themes 0 to 2 get the red variants, or the black one
        // for space, and other themes get the default set. Any other code is logged and yields
        // null.
        switch (resourceId) {
            case Keyboard.KEYCODE_SHIFT:
                if (isAltTheme(theme))
                    return getResources().getDrawable(R.drawable.ic_keyboard_capslock_red_24dp);
                else return getResources().getDrawable(R.drawable.ic_keyboard_capslock_24dp);
            case Keyboard.KEYCODE_DELETE:
                if (isAltTheme(theme))
                    return getResources().getDrawable(R.drawable.ic_backspace_red_24dp);
                else return getResources().getDrawable(R.drawable.ic_backspace_24dp);
            case 10:
                if (isAltTheme(theme))
                    return getResources().getDrawable(R.drawable.ic_next_circle_filled_red_45dp);
                else
                    return getResources().getDrawable(R.drawable.ic_next_circle_filled_45dp);
            case -10000:
                if (isAltTheme(theme))
                    return getResources().getDrawable(R.drawable.ic_insert_emoticon_red_24dp);
                else return getResources().getDrawable(R.drawable.ic_insert_emoticon_white_24dp);
            case -101:
                if (isAltTheme(theme))
                    return getResources().getDrawable(R.drawable.ic_language_red_24dp);
                else return getResources().getDrawable(R.drawable.ic_language_24dp);
            case 32:
                if (isAltTheme(theme))
                    return getResources().getDrawable(R.drawable.ic_space_bar_black_24dp);
                else return getResources().getDrawable(R.drawable.ic_space_bar_white_24dp);
            default:
                Log.e("SoftKeyboard", "INVALID ICON ID");
                return null;
        }
    }
    // Change the keyboard according to primary language's locale
    private KeyboardLayout updateKeyboardForLocale() {
        // Returns the layout for the current subtype and also stores it in currentKeyboard and
        // currentLocale. Callers that only want to compare the result therefore still overwrite
        // currentKeyboard. Unknown locales, and a missing subtype, fall back to English qwerty.
        InputMethodSubtype currentSubtype = inputMethodManager.getCurrentInputMethodSubtype();
        if (currentSubtype != null) {
            switch (currentSubtype.getLocale()) {
                case "fa_AF":
                    currentLocale = "fa_AF";
                    currentKeyboard = farsiKeyboard;
                    break;
                case "ps_AF":
                    currentLocale = "ps_AF";
                    currentKeyboard = pashtoKeyboard;
                    break;
                case "ps_latin_AF":
                    currentLocale = "ps_latin_AF";
                    currentKeyboard = pashtoLatinKeyboard;
                    break;
                default:
                    currentLocale = "en_US";
                    currentKeyboard = qwertyKeyboard;
                    break;
            }
        } else {
            currentLocale = "en_US";
            currentKeyboard = qwertyKeyboard;
        }
        return currentKeyboard;
    }

    /**
     * Helper to determine if selected keyboard theme is an Alternative theme
     * i.e. the theme whose keyboard icons should be of a different color
     *
     * @return True if the selected keyboard theme is an Alternative theme
     */
    private boolean isAltTheme(int theme) {
        // The theme index is the "theme_key" preference that also selects the entry in
        // themeLayouts.
        return (theme == 0 || theme == 1 || theme == 2);
    }

    /**
     * Helper to send a key down / key up pair to the current editor.
     */
    private void sendKeyDownUp(int keyEventCode) {
        // Both events go to the current input connection, so callers need an active input; the
        // down event is always sent before the up event, matching one physical press.
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }
    /**
     * Plays the sound that belongs to the pressed key on a background thread
     * and logs which sound was played.
     *
     * @param keyCode Integer value of the key whose sound will be played
     */
    private void playKeySound(final int keyCode) {
        // Runs on AsyncTask's shared executor so that the AudioManager and SoundPool calls stay
        // off the UI thread. Volume is the media stream volume scaled to 0..1 and applied to both
        // channels; for example, 6 of a maximum of 15 gives 0.4.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Retrieving the max volume from the current mode
                    // and compute the current volume based on this
                    float actualVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = actualVolume / maxVolume;

                    // Until at least one sample reports loaded, nothing is played for the key.
                    if (soundsLoaded) {
                        String sound = "";
                        int streamId = -1;
                        Log.d("SoftKeyboard", "Keycode:" + keyCode);
                        // ASCII letters, upper and lower case, are split into five groups: a–e,
                        // f–j, k–o, p–t and u–z. For example, 'h' (104) falls in 102..106 and
                        // plays soundId2, and 'Z' (90) falls in 85..90 and plays soundId5.
                        // Non-ASCII letters such as Farsi ones, negative special codes and the 0
                        // sent after an emoji pick all play otherSoundId.
                        if ((keyCode >= 97 && keyCode <= 101) || (keyCode >= 65 && keyCode <= 69)) {
                            streamId = soundPool.play(soundId1, volume, volume, 1, 0, 1);
                            sound = "Sound1 ";
                        } else if ((keyCode >= 102 && keyCode <= 106) || (keyCode >= 70 && keyCode <= 74)) {
                            streamId = soundPool.play(soundId2, volume, volume, 1, 0, 1);
                            sound = "Sound2 ";
                        } else if ((keyCode >= 107 && keyCode <= 111) || (keyCode >= 75 && keyCode <= 79)) {
                            streamId = soundPool.play(soundId3, volume, volume, 1, 0, 1);
                            sound = "Sound3 ";
                        } else if ((keyCode >= 112 && keyCode <= 116) || (keyCode >= 80 && keyCode <= 84)) {
                            streamId = soundPool.play(soundId4, volume, volume, 1, 0, 1);
                            sound = "Sound4 ";
                        } else if ((keyCode >= 117 && keyCode <= 122) || (keyCode >= 85 && keyCode <= 90)) {
                            streamId = soundPool.play(soundId5, volume, volume, 1, 0, 1);
                            sound = "Sound5 ";
                        } else if (keyCode == 32) {
                            streamId = soundPool.play(spaceSoundId, volume, volume, 1, 0, 1);
                            sound = "Sound6 ";
                        } else {
                            streamId = soundPool.play(otherSoundId, volume, volume, 1, 0, 1); // Click sound for other keys
                            sound = "Sound7 ";
                        }
                        Log.d("SoftKeyboard", sound);
                        // SoundPool.play returns a positive stream id on success and 0 when the
                        // sound could not be started.
                        if (streamId > 0)
                            Log.i("SoftKeyboard", "Played sound");
                        else
                            Log.e("SoftKeyboard", "Couldn't play sound");
                    }
                } catch (IllegalStateException ex) {
                    // An IllegalStateException from the audio calls is printed and that key's
                    // sound is skipped; the keyboard keeps working.
                    ex.printStackTrace();
                }
            }
        });

    }
   // Sends a ASCII code representing a key
    private void sendKey(int keyCode) {
        // A newline becomes an Enter key event and a digit becomes a KEYCODE_0..KEYCODE_9 event;
        // for example, '7' maps to 7 + KEYCODE_0. Any other character is committed directly as a
        // single char, so only newline and digits reach the editor as real key events.
        switch (keyCode) {
            case '\n':
                keyCode = KeyEvent.KEYCODE_ENTER;
                break;
            default:
                if (keyCode >= '0' && keyCode <= '9') {
                    keyCode = keyCode - '0' + KeyEvent.KEYCODE_0;
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
                    return;
                }
                break;
        }
        sendKeyDownUp(keyCode);
    }
    /**
     * Method is called whenever the keyboard needs to be changed
     */
    private void setActiveKeyboard(final KeyboardLayout keyboard) {
        // Every layout switch in this class goes through this method, which is the only place that
        // hands a layout to keyboardView.
        keyboard.setActive(true);
        keyboardView.setKeyboard(keyboard);
    }
    /**
     * Helper to convert the keyCode and KeyEvent into a unicode character
     *
     * @return True if the provided keyCode was successfully converted, else false
     */
    private boolean translateKeyDown(int keyCode, KeyEvent event) {
        // Update meta key state after key press
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        // The tracked meta state (shift, alt and so on) is applied when turning the hardware key
        // into a character, and it is then adjusted so that one-shot modifiers are consumed by
        // this press.
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);

        InputConnection inputConnection = getCurrentInputConnection();

        // A zero character means the key produced nothing printable, for example a bare modifier;
        // false lets onKeyDown pass the event to the default handling.
        if (c == 0 || inputConnection == null) return false;

        // Strip the combining accent flag
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            // A dead key sets the COMBINING_ACCENT flag, and masking keeps only the accent's code
            // point for the combining step below.
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        // Handle combining accents / diacritics
        if (composingText.length() > 0) {
            // When the last buffered character and this one combine, for example a buffered accent
            // followed by 'e', getDeadChar returns the accented letter; the buffered character is
            // removed and the combined one replaces c.
            int combined = KeyEvent.getDeadChar(composingText.charAt(composingText.length() - 1), c);
            if (combined != 0) {
                composingText.setLength(composingText.length() - 1);
                c = combined;
            }
        }
        // The character then takes the same path as an on-screen key, including sound, vibration
        // and suggestions.
        onKey(c, null);
        return true;
    }
    /**
     * Removes the last composed character, or sends a delete key when nothing is being composed.
     */
    private void handleBackspace() {
        // There are three cases. With "ab" buffered, the buffer becomes "a" and stays composing.
        // With one character buffered, the buffer is emptied and an empty commit removes the
        // composing region. With nothing buffered, a real DEL key event goes to the editor.
        final int length = composingText.length();
        if (length > 1) {
            composingText.delete(length - 1, length);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateSuggestions();
        } else if (length > 0) {
            composingText.setLength(0);
            getCurrentInputConnection().commitText("", 0);
            updateSuggestions();
        } else {
            sendKeyDownUp(KeyEvent.KEYCODE_DEL);
        }
        // Shift is recomputed because a delete can move the cursor back to the start of a
        // sentence.
        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Helper to update the shift state of our keyboard based on the initial
     * EditorInfo passed to Text Editors.
     */
    private void updateShiftState(final EditorInfo currentEditorInfo) {
        // Only the qwerty layout follows the editor's caps mode; the other layouts keep the shift
        // state set by handleShift. Shift is on when it is locked or when the editor reports a
        // nonzero caps mode at the cursor.
        if (currentEditorInfo != null && keyboardView != null && qwertyKeyboard == keyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(currentEditorInfo.inputType);
            }
            keyboardView.setShifted(shiftLocked || caps != 0);
            updateShiftIcon();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These must be set before loadSounds, which reads the chosen-sound preference, and before
        // any key press, which consults wordSeparators.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadSounds();
    }

    @Override
    public View onCreateCandidatesView() {
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        return candidateView;
    }

    @Override
    public View onCreateInputView() {
        Log.d("SoftKeyboard", "onCreateInputView");
        // The "theme_key" preference (default 1) indexes themeLayouts, so the stored value must be
        // in 0..27.
        keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(themeLayouts[preferences.getInt("theme_key", 1)], null);
        keyboardView.setOnKeyboardActionListener(this);
        // Icons are set after inflation because updateKeyIcons reads keyboardView's shift state
        // and redraws it.
        updateAllKeyIcons();
        keyboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each finger-down closes any open key popups on the view; returning false lets
                // the view still process the touch as a key press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardView.closing();
                }
                return false;
            }
        });
        // The subtype's layout is shown first; onStartInput may then switch to a layout for the
        // editor's input type.
        setActiveKeyboard(updateKeyboardForLocale());
        return keyboardView;
    }
   // Keep the content inset at the visible top when not in fullscreen mode
    @Override
    public void onComputeInsets(Insets outInsets) {
        // Setting the content top to the visible top makes the app area end above the whole
        // keyboard window when not fullscreen.
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    @Override
    public void onInitializeInterface() {
        // Scale the keyboard if the width has changed and re-create the keyboards
        if (qwertyKeyboard != null) {
            // Later calls rebuild the layouts only when the display width differs from the
            // recorded width.
            int displayWidth = getMaxWidth();
            if (displayWidth == keyboardWidth) return;
            keyboardWidth = displayWidth;
        }
        // Rebuilding creates new layout objects, and the identity checks elsewhere, such as
        // qwertyKeyboard == keyboardView.getKeyboard(), only match once the view has been given
        // one of the new instances.
        qwertyKeyboard = new KeyboardLayout(this, R.xml.qwerty);
        symbolsKeyboard = new KeyboardLayout(this, R.xml.symbols);
        symbolsShiftKeyboard = new KeyboardLayout(this, R.xml.symbols_shift);
        farsiKeyboard = new KeyboardLayout(this, R.xml.farsi);
        pashtoKeyboard = new KeyboardLayout(this, R.xml.pashto);
        pashtoLatinKeyboard = new KeyboardLayout(this, R.xml.pashto_latin);
        pashtoLatinShiftKeyboard = new KeyboardLayout(this, R.xml.pashto_latin_shift);
        numbersKeyboard = new KeyboardLayout(this, R.xml.numbers);
        symbolsAfKeyboard = new KeyboardLayout(this, R.xml.symbols_af);
        symbolsShiftAfKeyboard = new KeyboardLayout(this, R.xml.symbols_shift_af);
        phoneKeyboard = new KeyboardLayout(this, R.xml.phone);
    }

    @Override
    public void onAudioFocusChange(int i) {

    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        // Uses the same locale-to-layout mapping as updateKeyboardForLocale, but reads it from the
        // subtype passed in, and relabels the space key first.
        keyboardView.setSubtypeOnSpaceKey(subtype);
        switch (subtype.getLocale()) {
            case "fa_AF":
                currentLocale = "fa_AF";
                currentKeyboard = farsiKeyboard;
                break;
            case "ps_AF":
                currentLocale = "ps_AF";
                currentKeyboard = pashtoKeyboard;
                break;
            case "ps_latin_AF":
                currentLocale = "ps_latin_AF";
                currentKeyboard = pashtoLatinKeyboard;
                break;
            default:
                currentLocale = "en_US";
                currentKeyboard = qwertyKeyboard;
                break;
        }
        setActiveKeyboard(currentKeyboard);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Editor completions are used only in completion mode, meaning fullscreen auto-complete
        // editors. A null array clears the strip, and null entries are left out of the shown list.
        if (completionEnabled) {
            this.completions = completions;
            if (completions == null) {
                setSuggestions(null, false, false);
                return;
            }
            List<String> stringList = new ArrayList<String>();
            for (CompletionInfo ci : completions) {
                if (ci != null) stringList.add(ci.getText().toString());
            }
            setSuggestions(stringList, true, true);
        }
    }
    /**
     * Handles key events coming from a hardware keyboard.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, the first press (repeat count 0) lets the view close an open popup; if it did,
        // the event is consumed and the editor does not see it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                // Special handling of the delete key: if we currently are composing
                // text for the user, we want to modify that instead of letting
                // the application do the delete itself.
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Let the underlying text editor always handle these.
                return false;
            default:
                // Alt+Space is consumed: the Alt state is cleared in the editor and a fixed
                // sequence of seven letter key events is sent instead of a space.
                if (keyCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyDownUp(KeyEvent.KEYCODE_A);
                        sendKeyDownUp(KeyEvent.KEYCODE_N);
                        sendKeyDownUp(KeyEvent.KEYCODE_D);
                        sendKeyDownUp(KeyEvent.KEYCODE_R);
                        sendKeyDownUp(KeyEvent.KEYCODE_O);
                        sendKeyDownUp(KeyEvent.KEYCODE_I);
                        sendKeyDownUp(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // Use translate method to match character with key press
                if (suggestionsEnabled && translateKeyDown(keyCode, event))
                    return true;
                // Reached when the key produced no character, or when suggestions are off so
                // translateKeyDown was not called; the framework's default handling then receives
                // the event.
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Meta state is tracked only when suggestions are on, the same condition under which
        // onKeyDown translates keys.
        if (suggestionsEnabled)
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Handles a key pressed on the on-screen keyboard.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Sound plays for every code, including delete; vibration is skipped for delete and runs
        // as a 35 ms pulse on a background thread.
        if (soundEnabled)
            playKeySound(primaryCode);
        if (vibrationEnabled && primaryCode != Keyboard.KEYCODE_DELETE) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    vibrate(35);
                }
            });
        }
        // The buffered word is committed before the separator is sent, so the separator lands
        // after the word.
        if (isWordSeparator(primaryCode)) {
            if (composingText.length() > 0) {
                commitComposingText(getCurrentInputConnection());
            }
            // On space, the word just committed is still the text before the cursor. For example,
            // after "hello" is committed, getCurrentWord returns "hello" and it is saved in the
            // dictionary before the space is sent.
            if (primaryCode == 32) {
                if (suggestions != null)
                    clearSuggestions();
                updateUserDictionary();
            }
            sendKey(primaryCode);
            updateShiftState(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            handleClose();
        } else if (primaryCode == -101) {
            handleLanguageSwitch();
        } else if (primaryCode == -100) {
            // This key does nothing
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
            // Handle symbol and number keyboard modes
            Keyboard current = keyboardView.getKeyboard();
            // A mode-change press walks these checks in order. From Afghan symbols it returns to
            // Farsi or Pashto if the subtype matches. From Farsi or Pashto it goes to Afghan
            // symbols. From Latin symbols it returns to Pashto Latin if the subtype matches. From
            // any other non-symbols layout it goes to symbols, and from symbols it goes back to
            // qwerty. For example, on Afghan symbols with an en_US subtype, nothing matches until
            // the non-symbols check, so the Latin symbols layout is shown.
            if (current == symbolsAfKeyboard || current == symbolsShiftAfKeyboard) {
                KeyboardLayout previous = updateKeyboardForLocale();
                if (previous == farsiKeyboard) {
                    setActiveKeyboard(farsiKeyboard);
                    updateShiftIcon();
                    return;
                }
            }
            if (current == symbolsAfKeyboard || current == symbolsShiftAfKeyboard) {
                KeyboardLayout previous = updateKeyboardForLocale();
                if (previous == pashtoKeyboard) {
                    setActiveKeyboard(pashtoKeyboard);
                    updateShiftIcon();
                    return;
                }
            }
            if (current == farsiKeyboard || current == pashtoKeyboard) {
                setActiveKeyboard(symbolsAfKeyboard);
                symbolsAfKeyboard.setShifted(false);
                return;
            }
            // Latin symbols return to the Pashto Latin layout only when the subtype is
            // ps_latin_AF; otherwise control falls through to the checks below.
            if (current == symbolsKeyboard || current == symbolsShiftKeyboard) {
                KeyboardLayout previous = updateKeyboardForLocale();
                if (previous == pashtoLatinKeyboard) {
                    setActiveKeyboard(pashtoLatinKeyboard);
                    updateShiftIcon();
                    return;
                }
            }
            // Numbers, phone, qwerty and the shifted Pashto Latin layout all lead here, as do
            // Afghan symbols when the subtype is neither Farsi nor Pashto.
            if (current != symbolsKeyboard && current != symbolsShiftKeyboard) {
                setActiveKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
                return;
            }
            // Only the Latin symbols layouts, with a subtype other than Pashto Latin, reach this
            // point.
            setActiveKeyboard(qwertyKeyboard);
            updateShiftIcon();
        } else if (primaryCode == -10000) {
            showEmojiPopup();
        } else if (primaryCode == -10001) {
            // The joiner goes into the buffer without a suggestion refresh, so the word stays open
            // around it.
            composingText.append("\u200C"); // Zero width non-joiner
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else if (primaryCode == -10002) {
            composingText.append("\u1E8B"); // Latin small letter x with dot above
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else if (primaryCode == -10003) {
            composingText.append("\u1E8A"); // Latin capital letter X with dot above
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else if (primaryCode == 1567) {
            // 1567 is 0x061F, so this key's own character is appended directly to the buffer
            // instead of going through handleCharacter.
            composingText.append("\u061F");
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else {
            // All remaining codes, letters included, are buffered as composing text by
            // handleCharacter.
            handleCharacter(primaryCode, keyCodes);
        }
    }

    /**
     * Returns true if the given code is one of the configured word separators.
     */
    public boolean isWordSeparator(int code) {
        // Each code is cast to one char and looked up in the separator string; it counts as a
        // separator only if that string contains the char.
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    /**
     * This function is called everytime the softKeyboard window is started
     * This means everytime a textfield is clicked or another keyboard is dismissed
     */
    @Override
    public void onStartInput(EditorInfo attrs, boolean restarting) {
        // The input view is rebuilt for every input so that a changed theme preference takes
        // effect, and the buffer is emptied before any suggestion refresh.
        super.onStartInput(attrs, restarting);
        Log.d("SoftKeyboard", "onStartInput");
        setInputView(onCreateInputView());
        composingText.setLength(0);
        updateSuggestions();
        if (!restarting) metaState = 0;
        suggestionsEnabled = false; // Always disabled by default
        completionEnabled = false; // Disabled in the beginning
        completions = null;
        // The layout comes from the editor's input class: numbers, date/time (symbols), phone, or
        // the subtype's layout for text and everything else.
        switch (attrs.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                currentKeyboard = numbersKeyboard;
                break;
            case InputType.TYPE_CLASS_DATETIME:
                currentKeyboard = symbolsKeyboard;
                break;
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = phoneKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                // Text class, lets enable suggestions and other features except Numbers and Symbols
                currentKeyboard = updateKeyboardForLocale();
                // Suggestions start from the "suggestion" preference (default true) and are
                // switched off again below for passwords, auto-complete editors and Pashto Latin.
                suggestionsEnabled = preferences.getBoolean("suggestion", true);
                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = attrs.inputType & InputType.TYPE_MASK_VARIATION;
                // Do not display predictions / what the user is typing
                // when they are entering a password
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // Password fields never get composing-text suggestions, so the typed text is
                    // not shown on the strip or looked up in the dictionary.
                    suggestionsEnabled = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_URI ||
                        variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    // Email, URI and filter fields are forced to English qwerty whatever the
                    // subtype is.
                    currentLocale = "en_US";
                    currentKeyboard = qwertyKeyboard;
                }
                if ((attrs.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    // The editor supplies its own completions here, and they are shown only in
                    // fullscreen mode.
                    suggestionsEnabled = false;
                    completionEnabled = isFullscreenMode();
                }
                updateShiftState(attrs);
                break;
            default:
                currentKeyboard = updateKeyboardForLocale();
                updateShiftState(attrs);
                break;
        }
        // The Pashto Latin layouts never get dictionary suggestions, even when the preference is
        // on.
        if (currentKeyboard == pashtoLatinKeyboard || currentKeyboard == pashtoLatinShiftKeyboard)
            suggestionsEnabled = false;
        if (suggestionsEnabled) {
            // A restart in the same editor comes without onFinishInput, so the open one is closed.
            if (suggestionDictionary != null)
                suggestionDictionary.close();
            // A new dictionary is opened for each input session that has suggestions enabled;
            // onFinishInput closes it.
            suggestionDictionary = new SuggestionDictionary(this);
        }
        // Sound and vibration settings are read per input, so a changed preference applies from
        // the next field.
        soundEnabled = preferences.getBoolean("sound", true);
        vibrationEnabled = preferences.getBoolean("vibration", false);
        // The chosen layout is set on the input view that was rebuilt at the start of this method.
        setActiveKeyboard(currentKeyboard);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        Log.d("SoftKeyboard", "onStartInputView");
        // A popup from the previous view is closed and the sound pool rebuilt, since handleClose
        // releases the pool when the keyboard is hidden.
        dismissEmojiPopup();
        loadSounds();
        keyboardView.closing();
        InputMethodSubtype subtype = inputMethodManager.getCurrentInputMethodSubtype();
        // The space key shows the current subtype each time the view is shown.
        keyboardView.setSubtypeOnSpaceKey(subtype);
    }
    @Override
    public void onFinishInput() {
        // The suggestion list, buffer and strip are cleared, and currentKeyboard goes back to
        // qwerty without changing what the view shows.
        super.onFinishInput();
        Log.d("SoftKeyboard", "onFinishInput");
        clearSuggestions();
        composingText.setLength(0);
        updateSuggestions();
        setCandidatesViewShown(false);
        currentKeyboard = qwertyKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }
        if (suggestionDictionary != null) {
            // After this field is nulled, SuggestionTasks that start later return null, which
            // clears the strip.
            suggestionDictionary.close();
            suggestionDictionary = null;
        }
    }

    /**
     * Commits the given text to the text editor
     */
    @Override
    public void onText(CharSequence text) {
        // The buffer commit and the new text are wrapped in one batch edit so that the editor
        // applies them as a single change.
        InputConnection ic = getCurrentInputConnection();
        if (ic == null)
            return;
        ic.beginBatchEdit();
        if (composingText.length() > 0) {
            commitComposingText(ic);
        }
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        // If the cursor leaves the end of the composing region, for example composing "hel" over
        // 10..13 and a tap moves the cursor to 5, the buffer is dropped and the editor finishes
        // composing, which leaves the typed text in place.
        if (composingText.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composingText.setLength(0);
            updateSuggestions();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // The key preview is turned off on every press, so the special-key check below never
        // changes the result.
        keyboardView.setPreviewEnabled(false);
        if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE ||
                primaryCode == Keyboard.KEYCODE_MODE_CHANGE || primaryCode == -10000 ||
                primaryCode == -101 || primaryCode == 32) {
            keyboardView.setPreviewEnabled(false);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        // No-op
    }
    @Override
    public void swipeLeft() {
        // Swiping left deletes, following the same three cases as the backspace key.
        handleBackspace();
    }

    @Override
    public void swipeRight() {
        // Swiping right picks the first entry only in completion mode; otherwise it does nothing.
        if (completionEnabled)
            pickDefaultCandidate();
    }

    @Override
    public void swipeDown() {
        handleClose();
    }

    @Override
    public void swipeUp() {
        // No-op
    }

    // Common routines
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        // On-screen shift uppercases the code only while the input view is shown, using
        // Character.toUpperCase on the code point.
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        // Text is buffered into the composing text and then committed to the screen
        if (isLetterCode(primaryCode) && suggestionsEnabled) {
            // Letters with suggestions enabled also refresh shift and the suggestion strip; every
            // other character is only appended to the buffer and shown as composing text.
            composingText.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateShiftState(getCurrentInputEditorInfo());
            updateSuggestions();
        } else {
            composingText.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingText, 1);
        }
    }

    private void handleClose() {
        // The buffer is committed before the window hides so that typed text is not lost, and the
        // sound pool is released until onStartInputView reloads it.
        commitComposingText(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
        releaseSoundPool();
    }

    private IBinder getWindowToken() {
        // The token of this input method's own window identifies it to the manager; null is
        // returned when the dialog or its window does not exist yet.
        final Dialog dialog = getWindow();
        if (dialog == null) {
            return null;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        return window.getAttributes().token;
    }

    private void handleLanguageSwitch() {
        // With onlyCurrentIme set to true, the switch cycles only among this input method's
        // subtypes, which then arrive through onCurrentInputMethodSubtypeChanged.
        inputMethodManager.switchToNextInputMethod(getWindowToken(), true /* onlyCurrentIme */);
    }

    private void handleShift() {
        if (keyboardView == null) {
            return;
        }
        // On qwerty, shift toggles or locks. Each symbols layout swaps with its shifted partner,
        // and Pashto Latin swaps with its shift layout and sets a shift locale. Other layouts such
        // as Farsi, Pashto or numbers only get the icon refresh.
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (qwertyKeyboard == currentKeyboard) {
            detectDoubleTapShift();
            // For example, with shift off, one tap turns it on. A second tap within 800 ms sets
            // the lock, which keeps shift on. Further single taps leave it on until another double
            // tap clears the lock; the second tap of that pair then turns shift off.
            keyboardView.setShifted(shiftLocked || !keyboardView.isShifted());
        } else {
            if (currentKeyboard == symbolsKeyboard) {
                symbolsKeyboard.setShifted(true);
                setActiveKeyboard(symbolsShiftKeyboard);
                symbolsShiftKeyboard.setShifted(true);
            } else if (currentKeyboard == symbolsShiftKeyboard) {
                symbolsShiftKeyboard.setShifted(false);
                setActiveKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            } else if (currentKeyboard == symbolsAfKeyboard) {
                symbolsAfKeyboard.setShifted(true);
                setActiveKeyboard(symbolsShiftAfKeyboard);
                symbolsShiftAfKeyboard.setShifted(true);
            } else if (currentKeyboard == symbolsShiftAfKeyboard) {
                symbolsShiftAfKeyboard.setShifted(false);
                setActiveKeyboard(symbolsAfKeyboard);
                symbolsAfKeyboard.setShifted(false);
            } else if (pashtoLatinKeyboard == currentKeyboard) {
                setActiveKeyboard(pashtoLatinShiftKeyboard);
                currentLocale = "ps_latin_AF_Shift";
                pashtoLatinKeyboard.setShifted(false);
            } else if (pashtoLatinShiftKeyboard == currentKeyboard) {
                setActiveKeyboard(pashtoLatinKeyboard);
                currentLocale = "ps_latin_AF";
                pashtoLatinShiftKeyboard.setShifted(false);
            }
        }
        updateShiftIcon();
    }

   // SoundPools are responsible for playing multiple sounds at once
    public void releaseSoundPool() {
        // Once released, soundPool stays null and no sound plays until loadSounds runs again and
        // a sample has loaded.
        if (soundId1 > 0) {
            // soundsLoaded is cleared first so that background sound tasks skip playing before the
            // pool is released and dropped.
            soundsLoaded = false;
            soundPool.unload(soundId1);
            soundPool.release();
            soundPool = null;
        }
    }

    // Shows the candidate strip when there is something to show
    // and passes the suggestions on to it.
    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
        // The strip is shown for a non-empty list or when the extract view is visible; it is never
        // hidden in this method, only in onFinishInput.
        if (suggestions != null && suggestions.size() > 0) {
            setCandidatesViewShown(true);
        } else if (isExtractViewShown()) {
            setCandidatesViewShown(true);
        }
        if (candidateView != null) {
            candidateView.setSuggestions(suggestions, completions, typedWordValid);
        }
    }

    // Method used to setup a SoundPool for loading and playing keyboard sounds
    // An onLoadCompleteListener is set so that the keys aren't played before they are loaded
    public void loadSounds() {
        // The pool that this one replaces is released first.
        if (soundPool != null)
            soundPool.release();
        // API 21 and later use the builder and older versions use the legacy constructor on the
        // music stream, with at most 10 sounds playing at once in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }
        // The listener fires once per sample, and the first callback sets soundsLoaded whatever
        // its status, so later samples may still be loading when keys start playing.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                soundsLoaded = true;
            }
        });
        // The chosen-sound preference is stored as a string: "0" selects the first sample set and
        // any other number selects the second, so a non-numeric value would throw
        // NumberFormatException here.
        if (Integer.parseInt(preferences.getString(getString(R.string.key_chosen_sound), "0")) == 0) {
            soundId1 = soundPool.load(this, R.raw.sound1_1, 1);
            soundId2 = soundPool.load(this, R.raw.sound1_2, 2);
            soundId3 = soundPool.load(this, R.raw.sound1_3, 3);
            soundId4 = soundPool.load(this, R.raw.sound1_4, 4);
            soundId5 = soundPool.load(this, R.raw.sound1_5, 5);
            spaceSoundId = soundPool.load(this, R.raw.sound1_6, 6);
            otherSoundId = soundPool.load(this, R.raw.sound1_7, 7);
        } else {
            soundId1 = soundPool.load(this, R.raw.sound2_1, 1);
            soundId2 = soundPool.load(this, R.raw.sound2_2, 2);
            soundId3 = soundPool.load(this, R.raw.sound2_3, 3);
            soundId4 = soundPool.load(this, R.raw.sound2_4, 4);
            soundId5 = soundPool.load(this, R.raw.sound2_5, 5);
            spaceSoundId = soundPool.load(this, R.raw.sound2_6, 6);
            otherSoundId = soundPool.load(this, R.raw.sound2_7, 7);
        }
    }

    /**
     * The word before the cursor is looked up for the current locale; a positive id means it
     * exists and is updated, and otherwise it is inserted.
     */
    public void updateUserDictionary() {
        Log.i("Softkeyboard", "addUpdateWord");
        if (!getCurrentWord().isEmpty() && suggestionDictionary != null) {
            Integer id = suggestionDictionary.findWord(getCurrentWord(), currentLocale);
            if (id > 0)
                suggestionDictionary.updateWord(getCurrentWord(), id, currentLocale);
            else
                suggestionDictionary.insertWord(getCurrentWord(), currentLocale);
        }
    }

    /**
     * Empties the existing list in place without touching the candidate strip.
     */
    public void clearSuggestions() {
        if (suggestions != null)
            suggestions.clear();
    }

    /**
     * An empty buffer leaves the connection untouched. Otherwise the text is committed with the
     * cursor after it, and the buffer is emptied before updateSuggestions so that the strip is
     * cleared.
     */
    private void commitComposingText(InputConnection inputConnection) {
        if (composingText.length() > 0) {
            inputConnection.commitText(composingText, 1);
            composingText.setLength(0);
            updateSuggestions(); // Clear suggestions
        }
    }

    /**
     * On API 26 and later the pulse uses amplitude 5 on the 1–255 scale, and older versions use
     * the plain duration call.
     */
    private void vibrate(int duration) {
        Vibrator vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrate != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrate.vibrate(VibrationEffect.createOneShot(duration, 5));
            } else {
                vibrate.vibrate(duration);
            }
        }
    }

    // Toggles the shift lock when shift is tapped twice within 800 ms
    private void detectDoubleTapShift() {
        // For example, taps at 1000 and 1500 ms toggle the lock and store 0. A tap at 1700 ms then
        // fails 0 + 800 > 1700, so it only records 1700 and does not toggle again.
        long now = System.currentTimeMillis();
        if (lastShiftTime + 800 > now) {
            shiftLocked = !shiftLocked;
            now = 0;
        }
        lastShiftTime = now;
    }

    // Change the Shift icon
    // If Shift Lock is active, a different locked shift icon is used
    private void updateShiftIcon() {
        // Only the qwerty layout's shift key icon changes, and the loop stops at the first shift
        // key it finds; the locked or shifted state gets the caps-on icon.
        List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
        for (int i = 0; i < (keys.size() - 1); i++) {
            Keyboard.Key key = keys.get(i);
            keyboardView.invalidateAllKeys();
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                key.label = null;
                key.icon = (keyboardView.isShifted() || shiftLocked) ? getResources().getDrawable(R.drawable.ic_keyboard_capslock_on_24dp) : getIconDrawable(Keyboard.KEYCODE_SHIFT, getThemeIndex());
                break;
            }
        }
    }

    // Set the themed icons on the letter and symbol keyboards
    private void updateAllKeyIcons() {
        // Only the qwerty and Latin symbols layouts get themed icons; the other layouts keep the
        // icons from their XML.
        updateKeyIcons(qwertyKeyboard);
        updateKeyIcons(symbolsKeyboard);
        updateKeyIcons(symbolsShiftKeyboard);
    }

    // Change themed keys
    private void updateKeyIcons(final KeyboardLayout keyboard) {
        // Skipped while layouts are not built yet. For each special key, the label is cleared so
        // that the themed icon is drawn in its place.
        if (keyboard == null)
            return;
        final int themeIndex = getThemeIndex();
        final List<Keyboard.Key> keys = keyboard.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            Keyboard.Key key = keys.get(i);
            keyboardView.invalidateAllKeys();
            switch (key.codes[0]) {
                case Keyboard.KEYCODE_SHIFT:
                    key.label = null;
                    if (keyboardView.isShifted() || shiftLocked) {
                        key.icon = getResources().getDrawable(R.drawable.ic_keyboard_capslock_on_24dp);
                    } else {
                        key.icon = getIconDrawable(Keyboard.KEYCODE_SHIFT, themeIndex);
                    }
                    break;
                case Keyboard.KEYCODE_DELETE:
                    key.label = null;
                    key.icon = getIconDrawable(Keyboard.KEYCODE_DELETE, themeIndex);
                    break;
                case -10000:
                    key.label = null;
                    key.icon = getIconDrawable(-10000, themeIndex);
                    break;
                case -101:
                    key.label = null;
                    key.icon = getIconDrawable(-101, themeIndex);
                    break;
                case 32:
                    key.label = null;
                    key.icon = getIconDrawable(32, themeIndex);
                    break;
                case 10:
                    key.label = null;
                    key.icon = getIconDrawable(10, themeIndex);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isLetterCode(final int code) {
        // Character.isLetter takes a code point, so Farsi and Pashto letters count as letters
        // along with Latin ones.
        return Character.isLetter(code);
    }

    private int getThemeIndex() {
        // Uses the same key and default as the layout choice in onCreateInputView, so icons and
        // layout follow the same theme.
        return preferences.getInt("theme_key", 1);
    }

    /**
     * Returns the characters that count as word separators
     */
    private String getWordSeparators() {
        return wordSeparators;
    }


    /**
     * Update the list of available suggestions based on the text user is typing.
     */
    private void updateSuggestions() {
        // In completion mode the editor supplies the list, and with suggestions off nothing is
        // queried or changed.
        if (completionEnabled)
            return;
        if (!suggestionsEnabled)
            return;
        if (composingText.length() > 0) {
            SuggestionTask task = new SuggestionTask();
            // For example, with "sa" buffered, the list becomes ["sa"] and a lookup for "sa" is
            // queued; onPostExecute later replaces the list with the dictionary result.
            suggestions = new ArrayList<>();
            suggestions.add(composingText.toString());
            task.setLanguageFromKeyboard(currentKeyboard);
            task.execute(composingText.toString()); // Thread executed
        } else {
            setSuggestions(null, false, false);
        }
    }

    public String getCurrentWord() {
        InputConnection ic = getCurrentInputConnection();
        // Reads up to 50 characters before the cursor and keeps the part after the last space; for
        // example, "hi there" gives "there", and text with no space is returned whole.
        String currentWord = String.valueOf(ic.getTextBeforeCursor(50, 0));
        currentWord = currentWord.substring(currentWord.lastIndexOf(" ") + 1);
        return currentWord;
    }

    /**
     * Select the default candidate from the strip
     */
    public void pickDefaultCandidate() {
        // Index 0 is the first completion in completion mode, or the typed word itself in
        // suggestion mode.
        pickSuggestion(0);
    }

    // Pick a user selected Suggestion
    public void pickSuggestion(int index) {
        try {
            // Completion mode commits the editor's own completion, clears the strip and refreshes
            // shift, then returns.
            if (completionEnabled && completions != null) {
                if (index >= 0 && index < completions.length) {
                    CompletionInfo completionInfo = completions[index];
                    getCurrentInputConnection().commitCompletion(completionInfo);
                    if (candidateView != null) {
                        candidateView.clear();
                    }
                    updateShiftState(getCurrentInputEditorInfo());
                    return;
                }
            }
            if (composingText.length() > 0) {
                composingText.setLength(index);
                // Otherwise the buffer is replaced by the chosen suggestion plus a space and
                // committed. For example, with "helo" buffered and the list ["helo", "hello"],
                // index 1 commits "hello ".
                composingText = new StringBuilder(suggestions.get(index) + " ");
                commitComposingText(getCurrentInputConnection());
            }
        } catch (Exception e) {
            // Any exception while picking is printed and ignored, leaving the buffer as it was at
            // that point.
            e.printStackTrace();
        }
    }

    // Task that handles the Suggestions in the background
    private class SuggestionTask extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Set on the UI thread by setLanguageFromKeyboard before execute, then read in
         * doInBackground.
         */
        private String language;

        @Override
        protected ArrayList<String> doInBackground(String... args) {
            // Returns null when no dictionary is open, which clears the strip in onPostExecute.
            // The dictionary is read once, and held so that closing it (synchronized on it too)
            // waits for the lookup; the shared list is only set on the UI thread.
            SuggestionDictionary dictionary = suggestionDictionary;
            if (dictionary != null) {
                synchronized (dictionary) {
                    return dictionary.getSuggestions(args[0], language);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Runs on the UI thread, so the shared list and the strip are changed only there; a
            // null result clears the strip.
            suggestions = result;
            setSuggestions(result, true, true);
        }

        void setLanguageFromKeyboard(KeyboardLayout keyboard) {
            // Any layout other than qwerty and Pashto maps to "farsi", including the numbers and
            // symbols layouts.
            if (keyboard == qwertyKeyboard)
                language = "english";
            else if (keyboard == pashtoKeyboard)
                language = "pashto";
            else
                language = "farsi";
        }
    }

    public void showEmojiPopup() {
        // A new popup is built on every emoji key press, sized to the keyboard's height, or 425 px
        // when there is no view, and shown over the keyboard.
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View layout = inflater.inflate(R.layout.emoji_listview_layout, null);
            emojiPopup = new EmojiPopup(layout, SoftKeyboard.this);
            emojiPopup.setup();
            Log.i("Softkeyboard", "Height:" + keyboardView.getHeight());
            if (keyboardView != null) {
                emojiPopup.setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight());
            } else {
                emojiPopup.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 425);
            }
            emojiPopup.showAtLocation(keyboardView, Gravity.CENTER_HORIZONTAL, 0, 0);
            emojiPopup.setDismissListener(new EmojiPopup.EmojiPopupDismissListener() {
                @Override
                public void onOpen(int keyboardCharIndex) {
                }
                @Override
                public void onClose() {
                    // Closing from inside the popup dismisses it only when it is still showing.
                    if (emojiPopup.isShowing())
                        emojiPopup.dismiss();
                }
            });
            emojiPopup.setEmojiSelectListener(new EmojiAdapter.EmojiSelectListener() {
                @Override
                public void onEmojiSelected(EmojiItem item) {
                    // An emoji is committed at once together with any buffered text, and it plays
                    // the other-key sound through code 0.
                    composingText.append(item.getEmoji());
                    commitComposingText(getCurrentInputConnection());
                    playKeySound(0);
                }
            });
            emojiPopup.setBackspaceListener(new EmojiPopup.EmojiBackspaceListener() {
                @Override
                public void onBackspace(View view) {
                    // Backspace inside the popup edits the buffer or the editor exactly like the
                    // keyboard's delete key.
                    handleBackspace();
                }
            });
        }
    }

    public void dismissEmojiPopup() {
        // Only the most recently shown popup is dismissed, and nothing happens before the first
        // one is created.
        if (emojiPopup != null)
            emojiPopup.dismiss();
    }


}
