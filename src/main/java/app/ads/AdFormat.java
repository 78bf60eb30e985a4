/*
 * Names the ad kinds that loads, slots and network teardown are keyed by.
 */
package app.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    NATIVE,
    APP_OPEN_SPLASH
}
