/*
 * Callbacks BannerAd fires on load failure, on show, and on tap.
 */
package com.selvaren.ads.banner;

public interface BannerAdListener {
    void adBannerFailedToLoad();
    void adBannerOnShow(int index, int size);
    void adBannerOnClick();
}
