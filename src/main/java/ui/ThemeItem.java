/*
 * Immutable holder of a drawable resource id for one theme.
 */
package ui;

/**
 * One keyboard theme, shown by its background drawable.
 */
public class ThemeItem {
    private final int drawable;

    public ThemeItem(int drawable) {
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }
}
