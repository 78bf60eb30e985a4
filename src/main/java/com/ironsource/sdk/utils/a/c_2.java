package com.ironsource.sdk.utils.a;

import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import b7.i_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import p6.m_2;
import p6.n_2;

/**
 * Loads a Drawable either over HTTPS through the stream factory or from a local file path.
 */
public final class c_2 implements d_2 {
    private final a_2 a;

    private c_2(a_2 streamFactory) {
        i_2.e(streamFactory, "connectionFactory");
        this.a = streamFactory;
    }

    public c_2() {
        this(null, 1);
    }

    private final Object b(String str) throws IOException {
        Object result;
        InputStream stream = this.a.a(str);
        Drawable createFromStream;
        // The stream is passed to y6.a_2.a on both paths: with the throwable if decoding throws,
        // or with null afterwards.
        try {
            createFromStream = Drawable.createFromStream(stream, new File(str).getName());
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                y6.a_2.a(stream, th);
            }
        }
        y6.a_2.a(stream, null);
        m_2.a_2 companion;
        // Drawable.createFromStream returns null when the bytes cannot be decoded. That case
        // becomes a failure, not a thrown exception.
        if (createFromStream == null) {
            companion = m_2.b;
            result = n_2.a(new Exception("failed to create a drawable"));
        } else {
            companion = m_2.b;
            result = createFromStream;
        }
        return m_2.b(result);
    }

    public c_2(a_2 streamFactory, int i) {
        this((i & 1) != 0 ? b_2.a : streamFactory);
    }

    @Override
    public final Object a(String str) {
        Object result;
        i_2.e(str, "url");
        try {
            m_2.a_2 companion;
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
                        companion = m_2.b;
                        value = n_2.a(new Exception("failed to create a drawable"));
                    } else {
                        companion = m_2.b;
                        value = createFromPath;
                    }
                    result = m_2.b(value);
                } else {
                    companion = m_2.b;
                    value = n_2.a(new Exception("file does not exists"));
                    result = m_2.b(value);
                }
            }
        } catch (Exception e) {
            m_2.a_2 companion2 = m_2.b;
            result = m_2.b(n_2.a(e));
        }
        return result;
    }
}
