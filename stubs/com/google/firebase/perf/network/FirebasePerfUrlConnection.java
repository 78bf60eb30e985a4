package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Firebase Performance, which is not served here: it measures nothing and hands on
 * to the URL's own stream.
 */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static InputStream openStream(URL url) throws IOException {
        // Returns the plain stream; the real one measures the request.
        return url.openStream();
    }
}
