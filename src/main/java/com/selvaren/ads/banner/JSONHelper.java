/*
 * Reads the banner list document that BannerAd fetches or caches: its version, its refresh time
 * and its banner entries. Each getter catches JSONException and returns -1 or null instead of
 * throwing. BannerAd then rejects such a document and zeroes the saved fetch time.
 */
package com.selvaren.ads.banner;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// helpers to read the banners JSON

public class JSONHelper {
    // JSON VARS
    private static final String JSONVAR_VERSION = "version";
    private static final String JSONVAR_VERSIONAPI = "apiversion";
    private static final String JSONVAR_ARRAYNAME = "banners";
    private static final String JSONVAR_BANNERPATH320x50 = "";
    private static final String JSONVAR_BANNERPATH720x90 = "";
    private static final String JSONVAR_GPPACKAGE = "gppackage";
    private static final String JSONVAR_AMAZONPACKAGE = "ampackage";
    private static final String JSONVAR_SAMSUNGPACKAGE = "sspackage";
    private static final String JSONVAR_HUAWEIPACKAGE = "hspackage";
    private static final String JSONVAR_REFRESH = "refresh";


    /**
     * Returns null when the banners array is missing; otherwise returns a list, possibly empty, of
     * the well-formed entries in array order.
     */
    public static ArrayList<AdsElement> getBannersList(JSONObject json) {
        JSONArray array = null;
        try {
            array = json.getJSONArray(JSONVAR_ARRAYNAME);
        } catch (JSONException e) {
            Log.i("J4FBanner", "json.getJSONArra error");
            return null;
        }

        ArrayList<AdsElement> out = new ArrayList<AdsElement>();
        // An entry missing any required key makes getString throw and is dropped, so the entries
        // after it shift down one index.
        for (int i = 0; i < array .length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                String bannerPath320x50 = object.getString(JSONVAR_BANNERPATH320x50);
                String bannerPath720x90 = null;
                // The 720x90 path is optional: when it is absent or JSON null it stays null, and
                // BannerAd then keeps the 320x50 path even on wide screens.
                if (!object.isNull(JSONVAR_BANNERPATH720x90)) {
                    bannerPath720x90 = object.getString(JSONVAR_BANNERPATH720x90);
                }
                String gpPackage = object.getString(JSONVAR_GPPACKAGE);
                String amPackage = object.getString(JSONVAR_AMAZONPACKAGE);
                String ssPackage = object.getString(JSONVAR_SAMSUNGPACKAGE);
                String hsPackage = object.getString(JSONVAR_HUAWEIPACKAGE);

                out.add(new AdsElement(bannerPath320x50, bannerPath720x90, gpPackage, amPackage, ssPackage, hsPackage));
            } catch (JSONException e) {
                // skip malformed entries
            }
        }
        return out;
    }
    public static int getAPIVersion(JSONObject json) {
        int versionAPI = -1;
        try {
            versionAPI = json.getInt(JSONVAR_VERSIONAPI);
        } catch (JSONException e) {

        }
        return versionAPI;
    }
    /**
     * Returns -1 when the key is absent or not numeric. BannerAd stores only positive values,
     * multiplied by 1000, as the postDelayed delay in milliseconds, so 30 becomes 30000.
     */
    public static int getRefreshRate(JSONObject json) {
        int refreshRate = -1;
        try {
            refreshRate = json.getInt(JSONVAR_REFRESH);
        } catch (JSONException e) {

        }
        return refreshRate;
    }

    /**
     * Returns -1 when the key is missing; BannerAd rejects any version of 0 or less.
     */
    public static int getBannersListVersion(JSONObject json) {
        int version = -1;
        try {
            version = json.getInt(JSONVAR_VERSION);
        } catch (JSONException e) {

        }
        return version;
    }

    /**
     * Throws on malformed text; BannerAd catches it, reports the failure and zeroes the saved
     * fetch time so the next start downloads again.
     */
    public static JSONObject getJSONObject(String json) throws JSONException {
        JSONObject newJSONDoc = new JSONObject(json);
        return newJSONDoc ;
    }


}
