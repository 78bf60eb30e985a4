package com.ironsource.mediationsdk;

/**
 * Stand-in for the IronSource SDK's banner sizes (an ad service, not rebuilt here), in dp.
 */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    final int width;
    final int height;

    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
