package com.selvaren.ads.interstitial;

public interface InterstitialListener
{

    void adInitializedSuccess(); //json succesffuly parsed and interstitial List available
    void adInitializedFailed(String error); //json not parsed or interstitial List unavailable
    void adInterstitialLoaded(); //interstitital downloaded and decoded properly
    void adDisplayed(); //interstitial is displayed on screen
    void adInterstitialFailedToLoad(String error); //interstitial can't be downloaded or decoded
}
