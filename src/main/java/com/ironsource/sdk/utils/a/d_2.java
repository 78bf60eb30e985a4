/*
 * One call that maps a URL or path to an untyped result object.
 */
package com.ironsource.sdk.utils.a;

/**
 * Loads a Drawable from a URL or a file path, returning it or a failure result.
 */
public interface d_2 {
    Object a(String url);
}
