/*
 * Holds the XML resource id passed to Remote Config as default values.
 */
package app.ads;

public final class RemoteDefaults {
    public static final int defaultsResId = R.xml.remote_config_defaults;
}
