/*
 * Holds one advertised app as a plain value: two banner image paths sized 320x50 and 720x90,
 * package names for three app stores and one further id, each set once by the constructor and read
 * through getters.
 */
package com.selvaren.ads.banner;

public class AdsElement {
    String bannerPath320x50;
    String bannerPath720x90;
    String gpPackage;
    String amPackage;
    String ssPackage;
    String hsID;

    /**
     * No argument is checked, so any field may be null.
     */
    public AdsElement(String bannerPath320x50, String bannerPath720x90, String gpPackage, String amPackage, String ssPackage, String hsID) {
        this.bannerPath320x50 = bannerPath320x50;
        this.bannerPath720x90 = bannerPath720x90;
        this.gpPackage = gpPackage;
        this.amPackage = amPackage;
        this.ssPackage = ssPackage;
        this.hsID = hsID;
    }

    public String getBannerPath320x50() {
        return bannerPath320x50;
    }

    public String getBannerPath720x90() {
        return bannerPath720x90;
    }

    public String getGooglePlayPackage() {
        return gpPackage;
    }

    public String getAmazonPackage() {
        return amPackage;
    }

    public String getSamsungPackage() {
        return ssPackage;
    }

    public String getHuaweiID() {
        return hsID;
    }
}
