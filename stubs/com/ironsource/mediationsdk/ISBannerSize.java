package com.ironsource.mediationsdk;

/**
 * Stand-in for the IronSource SDK's banner sizes (an ad service, not rebuilt here): the height in
 * dp; a banner here spans its container's width.
 */
public class ISBannerSize {
    /**
     * No width here; IronSource's BANNER is 320x50.
     */
    public static final ISBannerSize BANNER = new ISBannerSize(50);
    final int height;

    private ISBannerSize(int height) {
        this.height = height;
    }
}
