/*
 * One call that turns a URL into an open stream or throws IOException.
 */
package com.ironsource.sdk.utils.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a stream for a URL.
 */
public interface a_2 {
    InputStream a(String url) throws IOException;
}
