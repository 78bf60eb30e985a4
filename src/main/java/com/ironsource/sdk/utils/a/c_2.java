/*
 * Loads a Drawable either from an https URL or from a local file path, and returns either the
 * Drawable or a Kotlin Result failure object instead of throwing. The public method a picks the
 * source. For https it calls loadFromUrl, which reads from the stream factory and closes the
 * stream. The no-argument constructor uses b_2.INSTANCE as that factory.
 */
package com.ironsource.sdk.utils.a;

import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class c_2 implements d_2 {
    private final a_2 streamFactory;

    private c_2(a_2 streamFactory) {
        Intrinsics.checkNotNullParameter(streamFactory, "connectionFactory");
        this.streamFactory = streamFactory;
    }

    public c_2() {
        this(null, 1);
    }

    private final Object loadFromUrl(String url) throws IOException {
        Object result;
        InputStream stream = this.streamFactory.a(url);
        Drawable createFromStream;
        // The stream is closed on both paths: with the throwable if decoding throws, or with null
        // afterwards.
        try {
            // The last part of the URL, such as "logo.png" for ".../img/logo.png", is passed as
            // the Drawable's source name.
            createFromStream = Drawable.createFromStream(stream, new File(url).getName());
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(stream, th);
            }
        }
        CloseableKt.closeFinally(stream, null);
        // Decoding can return null rather than throw, so a null result is turned into a failure
        // value.
        if (createFromStream == null) {
            result = ResultKt.createFailure(new Exception("failed to create a drawable"));
        } else {
            result = createFromStream;
        }
        return result;
    }

    public c_2(a_2 streamFactory, int defaults) {
        // Kotlin default-argument pattern: when bit 1 of defaults is set, the given factory is
        // ignored. For example, the no-argument constructor passes (null, 1) and so gets
        // b_2.INSTANCE.
        this((defaults & 1) != 0 ? b_2.INSTANCE : streamFactory);
    }

    @Override
    public final Object a(String url) {
        Object result;
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            // Only https URLs are fetched over the network. An http URL or any other string is
            // handled as a file path.
            if (URLUtil.isHttpsUrl(url)) {
                result = loadFromUrl(url);
            } else {
                File file = new File(url);
                Drawable createFromPath;
                if (file.exists()) {
                    createFromPath = Drawable.createFromPath(file.getPath());
                    if (createFromPath == null) {
                        result = ResultKt.createFailure(new Exception("failed to create a drawable"));
                    } else {
                        result = createFromPath;
                    }
                } else {
                    result = ResultKt.createFailure(new Exception("file does not exists"));
                }
            }
        } catch (Exception e) {
            result = ResultKt.createFailure(e);
        }
        return result;
    }
}
