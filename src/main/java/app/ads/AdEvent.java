/*
 * Lists the lifecycle events that an ad network reports to an AdEventListener.
 */
package app.ads;

enum AdEvent {
    AD_LOADED,
    AD_FAILED_TO_LOAD,
    AD_CLICKED,
    AD_CLOSED
}
