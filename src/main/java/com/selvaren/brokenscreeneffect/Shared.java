/*
 * Stores the app's settings and ad bookkeeping in one private SharedPreferences file through typed
 * getters and setters keyed by the constants below. A single instance is created lazily on the
 * first getSharedInstance call and reused afterwards. Each setter opens its own editor and commits
 * one value, so every write is stored on its own rather than batched with others.
 */
package com.selvaren.brokenscreeneffect;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared {
    public static final String KEY_BROKENSCEEN_FIRED = "brokenscreen.brokenFired";
    public static final String KEY_RATED = "brokenscreen.rated";
    public static final String KEY_SOUND_SELECTED = "brokenscreen.soundSelected";
    public static final String KEY_PLAY_SOUND = "brokenscreen.sound";
    public static final String KEY_VOLUME = "brokenscreen.volume";
    public static final String KEY_FIRSTTIME = "brokenscreen.firstTime";
    public static final String KEY_SCROLL_TIP_DISPLAYED = "brokenscreen.scrollTip";
    public static final String KEY_BROKENSCREEN_IMAGE_INDEX = "brokenscreen.imageSelected";
    public static final String KEY_RATEDIALOG_LASTTIME = "brokenscreen.rateLastTime";
    public static final String KEY_ADS_ACTIVITY_START = "brokenscreen.adsActivityStart";
    /**
     * AdsManager reads this with a random default below 4096, and values below 4096 keep ads
     * enabled.
     */
    public static final String DATAKEY_BEER_ALPHAVALUE = "brokenscreen.alphaValue";
    public static final String KEY_TRIGGER_TYPE = "brokenscreen.triggerType";
    public static final String KEY_TRANSPARENT_ICON = "brokenscreen.transparentIcon";
    public static final String KEY_TIGGGER_TIME_DELAY = "brokenscreen.triggerTime";
    public static final String KEY_ARE_WE_IN_CRACKVIEW = "brokenscreen.inbrokenscreenview";
    public static final String KEY_DIALOG_PERMISSION_APPEARED = "brokenscreen.permissionAppeared";
    public static final String DATAKEY_BILLING_PURCHASE_CURRENT_ID = "brokenscreen.purchaseID";
    public static final String KEY_LAST_TIME_AD = "brokenscreen.lastTimeAd";

    private static final String SHARED_PREFERENCES_NAME = "brokenscreen.shared";

    private final SharedPreferences _sharedPreferences;

    /**
     * Built from whichever context reaches getSharedInstance first; contexts passed on later calls
     * are ignored.
     */
    private static Shared _shared;

    private Shared(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        _sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static Shared getSharedInstance(Context context) {
        if (_shared == null) _shared = new Shared(context);
        return _shared;
    }

    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning; its boolean result is not checked, and
        // the other setters follow the same pattern.
        editor.commit();
    }

    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public String getStringValue(String key, String defaultValue) {
        // Each getter returns the given default when the key is absent; a key stored under a
        // different type makes SharedPreferences throw ClassCastException.
        return _sharedPreferences.getString(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return _sharedPreferences.getBoolean(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return _sharedPreferences.getLong(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return _sharedPreferences.getInt(key, defaultValue);
    }


}
