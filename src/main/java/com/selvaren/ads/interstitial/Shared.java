/*
 * Singleton over one private SharedPreferences file that keeps the ad rotation state across
 * launches: the current list index, the last seen list version, the cached JSON and the time it
 * was stored. Every setter commits one key at a time.
 */
package com.selvaren.ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared
{
    //region constants
    public static final String SHARED_PREFERENCES_NAME = "Ads.sharedName";
    public static final String SHARED_BANNERLIST_INDEX = "AdsInterstitial.listIndex";
    public static final String SHARED_BANNERLIST_LASTVERSION = "AdsInterstitial.lastVersion";
    public static final String SHARED_JSON = "AdsInterstitial.json";
    /**
     * Time in milliseconds, where 0 means no usable cache, and InterstitialAd writes 0 after a
     * parse failure so that the next start downloads again.
     */
    public static final String SHARED_JSON_TIME = "AdsInterstitial.jsonTime";
    //endregion
    private final SharedPreferences _sharedPreferences ;
    /**
     * Created from the first Context passed in, and the contexts given in later calls are ignored.
     */
    private static Shared _shared;

    //singleton
    public static Shared getSharedInstance(Context con)
    {
        if(_shared == null)
            _shared = new Shared(con);

        return _shared;
    }

    //constructor
    private Shared(Context con)
    {
        _sharedPreferences = con.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    //get shared value
    public boolean getBooleanValue(String identifier, boolean def)
    {
        return _sharedPreferences.getBoolean(identifier,def);
    }

    public int getIntValue(String identifier, int def)
    {
        return _sharedPreferences.getInt(identifier,def);
    }

    public long getLongValue(String identifier, long def)
    {
        return _sharedPreferences.getLong(identifier,def);
    }

    public String getStringValue(String identifier, String def)
    {
        return _sharedPreferences.getString(identifier,def);
    }

    //set shared value
    public void setBooleanValue(String identifier, boolean value)
    {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putBoolean(identifier, value);
        // commit writes to storage before returning, and its boolean result is ignored here.
        editor.commit();
    }

    public void setIntValue(String identifier, int value)
    {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putInt(identifier, value);
        editor.commit();
    }

    public void setLongValue(String identifier, long value)
    {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putLong(identifier, value);
        editor.commit();
    }

    public void setStringValue(String identifier, String value)
    {
        // A null value is ignored, so the string stored before is kept instead of being removed.
        if(value == null)
            return;

        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(identifier, value);
        editor.commit();
    }




}
