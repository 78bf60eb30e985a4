/*
 * Names the ad networks AdManager can report as enabled, with NONE as the fallback.
 */
package app.ads;

public enum AdNetworkType {
    ADMOB_NETWORK,
    FACEBOOK_AUDIENCE_NETWORK,
    IRONSOURCE_NETWORK,
    NONE
}
