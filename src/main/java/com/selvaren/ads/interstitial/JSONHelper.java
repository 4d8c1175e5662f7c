/*
 * Turns the downloaded ad-list JSON into a list of AdsElement objects and reads the integer
 * version fields at its top level. InterstitialAd first builds the object with getJSONObject, then
 * checks getBannersListVersion, where -1 or any value up to 0 makes it reject the list, and only
 * then calls getBannersList. Entries that lack a required field are dropped one by one instead of
 * failing the whole list.
 */
package com.selvaren.ads.interstitial;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper
{
    /**
     * Key of the top-level array whose objects become AdsElement entries, in array order.
     */
    private static final String JSONVAR_ARRAYNAME =                         "interstitial";                  //array

    private static final String JSONVAR_INTERSTIRIALPORTRAITSMALL =         "";               //image
    private static final String JSONVAR_INTERSTIRIALPORTRAITLARGE =         "";               //image
    /**
     * Optional image keys, read through loadVarIsAvailable, so a missing or JSON null value leaves
     * the field null and the loader falls back to a portrait image.
     */
    private static final String JSONVAR_INTERSTIRIALLANDSCAPESMALL =        "interLandS";              //image
    private static final String JSONVAR_INTERSTIRIALLANDSCAPELARGE =        "interLandL";              //image
    private static final String JSONVAR_INTERSTITIALBCKCOLOR =              "";                     //background color

    /**
     * The four store package keys are read with getString, so each entry must have all four or it
     * is skipped.
     */
    private static final String JSONVAR_GPPACKAGE =                      "gppackage";                     //package name of the app to download
    private static final String JSONVAR_AMAZONPACKAGE =                      "ampackage";
    private static final String JSONVAR_SAMSUNGPACKAGE =                      "sspackage";
    private static final String JSONVAR_HUAWEIPACKAGE =                      "hspackage";

    /**
     * InterstitialAd compares this against the saved last version, and a higher one restarts the
     * rotation index at 0.
     */
    private static final String JSONVAR_VERSION =               "version";                          //version of the banners file
    private static final String JSONVAR_VERSIONAPI =            "apiversion";                          //version of the api


    //returns the banners array
    public static ArrayList<AdsElement> getBannersList(JSONObject obj)
    {
        JSONArray json = null;

        try
        {
            json = obj.getJSONArray(JSONVAR_ARRAYNAME);
        }
        catch (JSONException e)
        {
            Log.i("J4FBanner","json.getJSONArra error");
            // Null, not an empty list, marks a missing or non-array value, and the caller reports
            // it as a separate failure.
            return null;
        }

        ArrayList<AdsElement> elementsArray = new ArrayList<>();

        JSONObject obj2 = null;
        for(int pos = 0; pos < json.length(); pos++)
        {
            String portraitQSmall = null;
            String portraitQLarge = null;
            String landscapeSmall = null;
            String landscapeLarge = null;
            String googlePlayPackage = null;
            String amazonPackage = null;
            String samsungPackage = null;
            String huaweiPackage = null;
            // Black stays the background when the color key is absent or its text cannot be
            // parsed.
            int backColor = Color.BLACK;

            try{
                obj2 = json.getJSONObject(pos);

                portraitQSmall = obj2.getString(JSONVAR_INTERSTIRIALPORTRAITSMALL);

                portraitQLarge = loadVarIsAvailable(JSONVAR_INTERSTIRIALPORTRAITLARGE, obj2) ;

                landscapeSmall = loadVarIsAvailable(JSONVAR_INTERSTIRIALLANDSCAPESMALL, obj2);

                landscapeLarge = loadVarIsAvailable(JSONVAR_INTERSTIRIALLANDSCAPELARGE, obj2);

                googlePlayPackage = obj2.getString(JSONVAR_GPPACKAGE);
                amazonPackage = obj2.getString(JSONVAR_AMAZONPACKAGE);
                samsungPackage = obj2.getString(JSONVAR_SAMSUNGPACKAGE);
                huaweiPackage = obj2.getString(JSONVAR_HUAWEIPACKAGE);

                String hexStr = loadVarIsAvailable(JSONVAR_INTERSTITIALBCKCOLOR, obj2);
                if(hexStr != null)
                {
                    try
                    {
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // on anything else, which is caught here so the entry keeps black instead
                        // of being dropped.
                        backColor = Color.parseColor(hexStr);
                    } catch (Exception e1) {      }
                }
            }
            catch (JSONException e)
            {
                // Only this entry is lost. With three objects where one lacks "sspackage", two
                // elements are returned, and if every entry fails, the result is an empty list,
                // which the caller treats as a failure.
                continue;
            }

            elementsArray.add(new AdsElement(portraitQSmall,portraitQLarge,landscapeSmall,landscapeLarge,
                    backColor, googlePlayPackage,amazonPackage, samsungPackage, huaweiPackage));
        }

        return elementsArray;
    }

    //get version of the banners
    public static int getBannersListVersion(JSONObject obj)
    {
        try
        {
            // Returns -1 when the key is missing or its value cannot be read as a number.
            return obj.getInt(JSONVAR_VERSION);
        }
        catch (JSONException e)
        {
            return -1;
        }
    }

    public static int getAPIVersion(JSONObject obj)
    {
        try
        {
            return obj.getInt(JSONVAR_VERSIONAPI);
        }
        catch (JSONException e)
        {
            return -1;
        }
    }

    public static JSONObject getJSONObject(String json) throws JSONException {
        // Malformed text throws JSONException, which the caller catches and turns into a failure
        // that clears the cache time.
        return new JSONObject(json);
    }

    public static String loadVarIsAvailable(String name, JSONObject obj) throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so both give null,
        // and any other value is returned as its string form.
        if(!obj.isNull(name))
            return obj.getString(name);

        return null;
    }

}
