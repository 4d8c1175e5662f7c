package com.ironsource.mediationsdk;

/* Stand-in for the older IronSource API (com.ironsource.mediationsdk), an ad service: see IronSource. */
public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(50);

    final int height;

    private ISBannerSize(int height) {
        this.height = height;
    }
}
