// Stands in for MMKV (com.tencent.mmkv.MMKV), whose native store loads only on a device: the same
// calls kept in a SharedPreferences file per id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;

    private static Context appContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The mode is ignored here, unlike MMKV, where it chooses single- or multi-process access.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) throw new IllegalStateException("MMKV.initialize was not called");
        return new MMKV(appContext.getSharedPreferences("mmkv." + id, Context.MODE_PRIVATE));
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String decodeString(String key) {
        return prefs.getString(key, null);
    }

    public boolean encode(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return true;
    }

    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    /** Writes what was encoded to the file and waits for it. */
    public boolean commit() {
        return prefs.edit().commit();
    }
}
