/*
 * Each method passes its arguments unchanged to the matching android.util.Log call and does no
 * filtering of its own, so what appears depends only on the platform log.
 */
package cn.jiguang.commons.collect;

import android.util.Log;

/**
 * The library's log, onto android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable th) {
        Log.v(tag, msg, th);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
