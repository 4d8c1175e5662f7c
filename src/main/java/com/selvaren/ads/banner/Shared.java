/*
 * Wraps one private SharedPreferences file that keeps the banner state across runs: list index,
 * last list version, cached JSON, its fetch time and the refresh delay. Every setter commits at
 * once, so a read right after a write sees the new value.
 */
package com.selvaren.ads.banner;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared {
    public static final String SHARED_BANNERLIST_INDEX = "AdsBanner.listIndex";
    public static final String SHARED_BANNERLIST_LASTVERSION = "AdsBanner.lastVersion";
    public static final String SHARED_JSON = "AdsBanner.json";
    public static final String SHARED_JSON_TIME = "AdsBanner.jsonTime";
    public static final String SHARED_BANNER_REFRESH = "AdsBanner.refreshTime";

    public static final String SHARED_PREFERENCES_NAME = "Ads.sharedName";

    private final SharedPreferences _sharedPreferences;
    /**
     * Created on the first getSharedInstance call and kept for the life of the process; later
     * calls ignore the context they pass.
     */
    private static Shared _shared;

    private Shared(final Context c) {
        // Mode 0 is Context.MODE_PRIVATE.
        _sharedPreferences = c.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
    }

    public static Shared getSharedInstance(final Context c) {
        if (_shared == null) {
            _shared = new Shared(c);
        }
        return _shared;
    }

    public int getIntValue(String name, int defaultValue) {
        return _sharedPreferences.getInt(name, defaultValue);
    }
    public void setIntValue(String name, int newC_value) {
        SharedPreferences.Editor edit = _sharedPreferences.edit();
        edit.putInt(name, newC_value);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        edit.commit();
    }

    public long getLongValue(String name, long defaultValue) {
        return _sharedPreferences.getLong(name, defaultValue);
    }

    public void setLongValue(String name, long newValue) {
        SharedPreferences.Editor edit = _sharedPreferences.edit();
        edit.putLong(name, newValue);
        edit.commit();
    }

    public void setStringValue(String name, String newValue) {
        // A null value is ignored, leaving any stored string in place.
        if (newValue != null) {
            SharedPreferences.Editor edit = _sharedPreferences.edit();
            edit.putString(name, newValue);
            edit.commit();
        }
    }

    public String getStringValue(String name, String defaultValue) {
        return _sharedPreferences.getString(name, defaultValue);
    }

    public void setBooleanValue(String name, boolean newValue) {
        SharedPreferences.Editor edit = _sharedPreferences.edit();
        edit.putBoolean(name, newValue);
        edit.commit();
    }

    public boolean getBooleanValue(String name, boolean defaultValue) {
        return _sharedPreferences.getBoolean(name, defaultValue);
    }

}
