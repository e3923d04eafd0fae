/*
 * Holds process-wide SDK log settings as static fields. configure fills them from a map sent by
 * Dart, and static getters read them back. Before the first configure call the defaults apply:
 * enabled, DEBUG level, console on, file off, no tags, and -1 for file size and cache days.
 * isConfigured reports whether configure has run. Each call overwrites the enable, level and
 * output flags, but keeps the previous tags, size limit and cache days when those keys are absent
 * or of the wrong type.
 */
package com.tencent.map.flutter_tencent_map;

import java.util.List;
import java.util.Map;

/**
 * SDK 日志配置。
 *
 * <p>持有 Dart 侧下发的配置，并提供只读访问器。
 */
public final class SdkLogConfig {

    // android: VERBOSE=2, DEBUG=3, INFO=4, WARN=5, ERROR=6

    private static volatile boolean sConfigured = false;

    private static boolean sEnable = true;
    private static int sLevel = android.util.Log.DEBUG;
    private static boolean sToConsole = true;
    private static boolean sToFile = false;
    /**
     * getTags returns this array itself, not a copy.
     */
    private static String[] sTags = new String[0];
    private static int sFileSizeLimitMB = -1;
    private static int sFileCacheDays = -1;

    private SdkLogConfig() {
    }

    public static boolean isConfigured() {
        return sConfigured;
    }

    public static boolean isEnable() {
        return sEnable;
    }

    public static int getLevel() {
        return sLevel;
    }

    public static boolean isToConsole() {
        return sToConsole;
    }

    public static boolean isToFile() {
        return sToFile;
    }

    public static String[] getTags() {
        return sTags;
    }

    public static int getFileSizeLimitMB() {
        return sFileSizeLimitMB;
    }

    public static int getFileCacheDays() {
        return sFileCacheDays;
    }

    /**
     * 应用 Dart 侧下发的日志配置。tags / fileSizeLimitMB / fileCacheDays 缺失时沿用上次值。
     */
    public static void configure(Map<String, Object> config) {
        if (config == null) {
            return;
        }
        // A missing or non-Boolean value turns the flag off, even though the default before any
        // configure call is enabled.
        sEnable = Boolean.TRUE.equals(config.get("enable"));
        Object levelObj = config.get("level");
        // A missing or non-numeric level resets to DEBUG; for example, Dart 3 maps to Log.WARN
        // (5).
        sLevel = levelObj instanceof Number ? mapDartLevelToAndroid(((Number) levelObj).intValue()) : android.util.Log.DEBUG;
        sToConsole = Boolean.TRUE.equals(config.get("toConsole"));
        sToFile = Boolean.TRUE.equals(config.get("toFile"));

        Object tagsObj = config.get("tags");
        if (tagsObj instanceof List) {
            List<?> tagsList = (List<?>) tagsObj;
            sTags = new String[tagsList.size()];
            for (int i = 0; i < tagsList.size(); i++) {
                sTags[i] = String.valueOf(tagsList.get(i));
            }
        }
        Object sizeObj = config.get("fileSizeLimitMB");
        if (sizeObj instanceof Number) {
            sFileSizeLimitMB = ((Number) sizeObj).intValue();
        }
        Object daysObj = config.get("fileCacheDays");
        if (daysObj instanceof Number) {
            sFileCacheDays = ((Number) daysObj).intValue();
        }
        // Written last, so isConfigured turns true only after every other field of this call has
        // been assigned.
        sConfigured = true;
    }

    /** 将 Dart 侧等级值映射为 android.util.Log 常量，未知值按 DEBUG 处理。 */
    private static int mapDartLevelToAndroid(int value) {
        switch (value) {
            case 0: return android.util.Log.VERBOSE;
            case 2: return android.util.Log.INFO;
            case 3: return android.util.Log.WARN;
            case 4: return android.util.Log.ERROR;
            default: return android.util.Log.DEBUG;
        }
    }
}
