/*
 * The flag is volatile, so a setEnabled call on one thread is seen by later d calls on other
 * threads; both levels write under one fixed tag, and w ignores the flag.
 */
package com.tencent.map.flutter_tencent_map.utils;

import android.util.Log;

/**
 * The plugin's own log. Debug lines print only once Dart has enabled it; warnings always print.
 */
public final class PluginLog {
    private static final String TAG = "FlutterTencentMap";

    private static volatile boolean enabled = false;

    private PluginLog() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
