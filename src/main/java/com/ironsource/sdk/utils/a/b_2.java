/*
 * Opens an input stream for a URL string through the Firebase Performance URL wrapper, so the
 * request can be measured. Callers share the single INSTANCE. A malformed URL throws
 * MalformedURLException, which is an IOException.
 */
package com.ironsource.sdk.utils.a;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kotlin.jvm.internal.Intrinsics;

final class b_2 implements a_2 {
    public static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    @Override
    public InputStream a(String url) throws IOException {
        Intrinsics.checkNotNullParameter(url, "url");
        InputStream openStream = FirebasePerfUrlConnection.openStream(new URL(url));
        Intrinsics.checkNotNullExpressionValue(openStream, "URL(url).openStream()");
        return openStream;
    }
}
