/*
 * Holds the string resource id whose text keys the stored last-ad time.
 */
package app.ads;

public final class PrefKeys {
    public static final int lastAdTimeKey = R.string.lastAdTimeKey;
}
