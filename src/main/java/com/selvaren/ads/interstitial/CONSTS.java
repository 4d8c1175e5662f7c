package com.selvaren.ads.interstitial;

public class CONSTS
{
    //a downloaded interstitial list is used for one day before it is fetched again
    public static final long JSON_VALIDITY_TIME = 24 * 60 * 60 * 1000L;
}
