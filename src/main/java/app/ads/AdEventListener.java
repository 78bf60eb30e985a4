/*
 * Receives ad events tagged with their format; the base onAdEvent throws NullPointerException, so
 * receivers override it.
 */
package app.ads;

public class AdEventListener {
    public void onAdEvent(AdEvent e, AdFormat format) {
        throw new NullPointerException();
    }
}
