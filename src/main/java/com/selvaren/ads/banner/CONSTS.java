package com.selvaren.ads.banner;

public class CONSTS {
    // a banner stays on screen this long (ms) unless the list gives its own refresh time
    public static final int BANNER_REFRESH_TIME = 30 * 1000;
    // a downloaded banner list is used for one day before it is fetched again
    public static final long JSON_VALIDITY_TIME = 24 * 60 * 60 * 1000L;
}
