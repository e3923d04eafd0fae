/*
 * Adds one map plugin instance to the engine's plugin registry; if building or adding it throws,
 * the exception is logged and engine setup continues without that plugin.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the plugins the app bundles with its engine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.tencent.map.flutter_tencent_map.FlutterTencentMapPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_tencent_map", e);
        }
    }
}
