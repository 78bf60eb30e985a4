package com.ironsource.sdk.utils.a;

import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Loads a Drawable either over HTTPS through the stream factory or from a local file path.
 */
public final class c_2 implements d_2 {
    private final a_2 a;

    private c_2(a_2 streamFactory) {
        Intrinsics.checkNotNullParameter(streamFactory, "connectionFactory");
        this.a = streamFactory;
    }

    public c_2() {
        this(null, 1);
    }

    private final Object b(String str) throws IOException {
        Object result;
        InputStream stream = this.a.a(str);
        Drawable createFromStream;
        // The stream is closed on both paths: with the throwable if decoding throws, or with null
        // afterwards.
        try {
            createFromStream = Drawable.createFromStream(stream, new File(str).getName());
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(stream, th);
            }
        }
        CloseableKt.closeFinally(stream, null);
        // Drawable.createFromStream returns null when the bytes cannot be decoded. That case
        // becomes a failure, not a thrown exception.
        if (createFromStream == null) {
            result = ResultKt.createFailure(new Exception("failed to create a drawable"));
        } else {
            result = createFromStream;
        }
        return result;
    }

    public c_2(a_2 streamFactory, int i) {
        this((i & 1) != 0 ? b_2.a : streamFactory);
    }

    @Override
    public final Object a(String str) {
        Object result;
        Intrinsics.checkNotNullParameter(str, "url");
        try {
            Object value;
            // Only https goes to the network. Anything else, including plain http, is treated as a
            // file path.
            if (URLUtil.isHttpsUrl(str)) {
                result = b(str);
            } else {
                File file = new File(str);
                Drawable createFromPath;
                if (file.exists()) {
                    createFromPath = Drawable.createFromPath(file.getPath());
                    if (createFromPath == null) {
                        value = ResultKt.createFailure(new Exception("failed to create a drawable"));
                    } else {
                        value = createFromPath;
                    }
                    result = value;
                } else {
                    value = ResultKt.createFailure(new Exception("file does not exists"));
                    result = value;
                }
            }
        } catch (Exception e) {
            result = ResultKt.createFailure(e);
        }
        return result;
    }
}
