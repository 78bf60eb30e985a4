/*
 * Shows a loaded ad view and receives destroy and close notices; the base show and destroy throw
 * NullPointerException, while onClosed does nothing.
 */
package app.ads;

public class AdSlot {
    public void show(Object view) {
        throw new NullPointerException();
    }

    public void destroy() {
        throw new NullPointerException();
    }

    public void onClosed() {

    }
}
