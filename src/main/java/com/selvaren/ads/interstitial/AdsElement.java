/*
 * Holds the data for one advertised app: four image URLs split by orientation and size, a
 * background color, and one identifier per store. AppMarketHelper reads these identifiers to check
 * whether the app is installed and to open its store page.
 */
package com.selvaren.ads.interstitial;

public class AdsElement {
	String portraitSmallURL;
	String portraitLargeURL;
	String landscapeSmallURL;
	String landscapeLargeURL;
	String gpPackage;
	String amPackage;
	String ssPackage=null;
	String hsID=null;
	int bckColor;
	/**
	 * The argument order differs from the field order, because the color comes fifth, before the
	 * package ids. Any package argument may be null, and AppMarketHelper.isPackageInstalled then
	 * reports it as not installed.
	 */
	public AdsElement(String portraitSmallURL, String portraitLargeURL, String landscapeSmallURL,String landscapeLargeURL, int bckColor, String gpPackage, String amPackage, String ssPackage, String hsID) 
	{			

		this.portraitSmallURL = portraitSmallURL;
		this.portraitLargeURL = portraitLargeURL;
		this.landscapeSmallURL = landscapeSmallURL;
		this.landscapeLargeURL = landscapeLargeURL;
		this.gpPackage=gpPackage;
		this.amPackage=amPackage;
		this.ssPackage=ssPackage;
		this.hsID=hsID;
		this.bckColor = bckColor;
		
	}
	
	public int getInterstitialBckColor() {
		return bckColor;
	}
	public String getGooglePlayPackage()
	{
		return gpPackage;
	}
	public String getAmazonPackage()
	{
		return amPackage;
	}
	public String getHuaweiID()
	{
		return hsID;
	}
	public String getPortraitLargeURL() {
		return this.portraitLargeURL;
	}
	public String getLandscapeLargeURL() {
		return this.landscapeLargeURL;
	}
	public String getLandscapeSmall() {
		return this.landscapeSmallURL;
	}
	public String getPortraitSmall() {
		return this.portraitSmallURL;
	}
	public String getSamsungPackage() {
		return ssPackage;
	}
}
