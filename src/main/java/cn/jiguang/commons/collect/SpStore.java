/*
 * Lazily holds one instance: init builds it once and ignores later calls. getInstance copies the
 * volatile field into a local, so the null check and the return see the same object.
 */
package cn.jiguang.commons.collect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences, over one SharedPreferences file of the app. The library's caller sets
 * it up once with init; FileStore and ListStore use the same Context.
 */
public final class SpStore {
    private static volatile SpStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private SpStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("jcommon_collect", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Keeps the application Context rather than the one passed in, so an activity handed
            // to init is not held for the life of the process.
            instance = new SpStore(context.getApplicationContext());
        }
    }

    /** Throws IllegalStateException until init has run. */
    public static SpStore getInstance() {
        SpStore store = instance;
        if (store == null) {
            throw new IllegalStateException("SpStore.init(Context) not called");
        }
        return store;
    }

    /**
     * Package-private so that FileStore can reach the files dir.
     */
    Context getContext() {
        return context;
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so a read right after the call sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
