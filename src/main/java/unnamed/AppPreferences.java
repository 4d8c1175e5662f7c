package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file, "brokenscreen.shared"; every key is prefixed
 * "brokenscreen." except the billing ones. Reads go straight to sharedPreferences; the setters
 * write one key each with commit().
 */
public final class AppPreferences {
    public static AppPreferences instance;
    public final SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("brokenscreen.shared", Context.MODE_PRIVATE);
    }

    /**
     * Lazy singleton; only the first caller's application context opens the file.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) instance = new AppPreferences(context.getApplicationContext());
        return instance;
    }

    public final void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * The value comes first, the key second.
     */
    public final void putInt(int value, String key) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public final void putLong(long value, String key) {
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * The default comes first, the key second.
     */
    public final int getInt(int defaultValue, String key) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /** 0 when the key is missing. */
    public final long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }
}
