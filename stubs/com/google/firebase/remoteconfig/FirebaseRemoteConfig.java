package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, which is not served here and has no server to reach. The
 * in-app defaults are parsed from the app's XML resource (the defaultsMap/entry/key/value format),
 * and fetchAndActivate completes later on the main thread, activating the defaults as the template.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Ignores the settings and completes at once; the real class applies them to fetching.
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parses on the calling thread and returns a completed task; the real class sets defaults
        // asynchronously.
        try (XmlResourceParser parser = applicationContext().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Completes on the main thread after the caller has returned, with true when the activated
     * values differ from those active before.
     */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        // No fetch takes place: only the parsed defaults are activated, where the real class first
        // downloads the server template.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean changed = !active.equals(defaults);
                active.clear();
                active.putAll(defaults);
                source.setResult(changed);
            }
        });
        return source.getTask();
    }

    public boolean getBoolean(String key) {
        String value = getValue(key).toLowerCase();
        return value.equals("1") || value.equals("true") || value.equals("t") || value.equals("yes")
                || value.equals("y") || value.equals("on");
    }

    public String getString(String key) {
        return getValue(key);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getValue(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private String getValue(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /**
     * Firebase takes the application from its own start-up provider; this stand-in asks the
     * process for it.
     */
    private static Context applicationContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
