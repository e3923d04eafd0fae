/*
 * Copies the plugin's log settings from SdkLogConfig into map options before a map is created,
 * choosing the 5.x or 6.x SDK path through the flags in SdkCompat. applyLogConfig returns the
 * caller's options untouched when logging is unconfigured or disabled. The 5.x path changes the
 * given options in place through the LoggerConfig builder. The 6.x path ignores them and builds
 * new options through the debug-map companion objects. Every SDK call goes through reflection, so
 * a missing API surfaces as an exception that is logged and swallowed: 5.x then leaves the options
 * as they were, and 6.x returns fresh default options.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.util.Log;

import com.tencent.map.flutter_tencent_map.SdkLogConfig;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LoggerConfig;

/**
 * 日志配置兼容封装
 * <p>
 * 使用反射适配 5.x / 6.x 的日志配置 API 差异：
 * <ul>
 *   <li>5.x：{@code TencentMapOptions.initLogger(LoggerConfig)} + Builder API</li>
 *   <li>6.x：{@code TencentDebugMap.newMapOptions().setEngineLogger(LoggerOptions)} + Builder API</li>
 * </ul>
 */
public final class LogCompat {

    private static final String TAG = "LogCompat";

    private LogCompat() {
    }

    /**
     * 将日志配置应用到 {@link TencentMapOptions} 中。
     * <p>
     * 若未配置或未启用日志，则原样返回传入的选项。
     *
     * @param mapOptions 待注入配置的地图选项
     * @return 注入了日志配置的地图选项（6.x 下为新建的选项）
     */
    public static TencentMapOptions applyLogConfig(TencentMapOptions mapOptions) {
        // The configured check comes first, so isEnable is only read once a configuration exists.
        if (!SdkLogConfig.isConfigured() || !SdkLogConfig.isEnable()) {
            return mapOptions;
        }
        if (SdkCompat.HAS_TENCENT_DEBUG_MAP) {
            // The caller's mapOptions is not passed on, so nothing already set on it carries over
            // to the returned object.
            return applyLogConfig6x();
        } else {
            applyLogConfig5x(mapOptions);
            // The 5.x path mutates the given instance, so the same reference is handed back.
            return mapOptions;
        }
    }

    /**
     * 5.x：通过 {@code TencentMapOptions.initLogger(LoggerConfig)} 注入日志配置。
     */
    private static void applyLogConfig5x(TencentMapOptions mapOptions) {
        try {
            // 使用反射调用 LoggerConfig.newBuilder()
            Class<?> loggerConfigClass = LoggerConfig.class;
            // newBuilder is static, hence the null receiver; later lookups use the builder's
            // runtime class.
            Object builder = loggerConfigClass.getMethod("newBuilder").invoke(null);
            Class<?> builderClass = builder.getClass();
            builderClass.getMethod("toFile", boolean.class).invoke(builder, SdkLogConfig.isToFile());
            builderClass.getMethod("toConsole", boolean.class).invoke(builder, SdkLogConfig.isToConsole());
            // The level goes in as a raw int here, while the 6.x path converts it to a Level enum
            // first.
            builderClass.getMethod("level", int.class).invoke(builder, SdkLogConfig.getLevel());

            String[] tags = SdkLogConfig.getTags();
            // When tags are null or empty the call is skipped and the builder keeps its own
            // default.
            if (tags != null && tags.length > 0) {
                // The cast to Object passes the array as the single varargs argument instead of
                // spreading its elements as separate invoke arguments.
                builderClass.getMethod("tags", String[].class).invoke(builder, (Object) tags);
            }

            Object loggerConfig = builderClass.getMethod("build").invoke(builder);
            TencentMapOptions.class
                    .getMethod("initLogger", loggerConfigClass)
                    .invoke(mapOptions, loggerConfig);
            // 调试阶段：确认日志配置已尝试下发
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat LogCompat: applied 5.x log config");
            }
        } catch (Exception e) {
            // initLogger is the last reflective step, so any failure before it leaves mapOptions
            // without a logger config; SDK exceptions arrive wrapped in InvocationTargetException
            // and are caught here too.
            Log.w(TAG, "applyLogConfig5x reflection failed, fallback to no-log", e);
            PluginLog.w("[FlutterTencentMap] Error LogCompat: applyLogConfig5x failed: " + e.getMessage());
        }
    }

    /**
     * 6.x：通过 {@code TencentDebugMap.newMapOptions().setEngineLogger(LoggerOptions)} 注入日志配置。
     */
    private static TencentMapOptions applyLogConfig6x() {
        try {
            // The nested companion is loaded by its binary name, and getDeclaringClass reaches the
            // outer class that holds the static Companion instance.
            Class<?> debugMapCompanionClass = Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$Companion");
            // Kotlin companion methods are instance methods: they run on the static field Companion.
            Object debugMapCompanion = debugMapCompanionClass.getDeclaringClass().getField("Companion").get(null);
            Object mapOptions = debugMapCompanionClass
                    .getMethod("newMapOptions")
                    .invoke(debugMapCompanion);

            Class<?> companionClass = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$LoggerOptions$Companion");

            Object companion = companionClass.getDeclaringClass().getField("Companion").get(null);
            Object builder = companionClass.getMethod("newBuilder").invoke(companion);
            Class<?> builderClass = builder.getClass();

            // Forced to true because applyLogConfig has already checked that logging is enabled.
            builderClass.getMethod("enable", boolean.class).invoke(builder, true);
            // 日志输出开关
            builderClass.getMethod("toConsole", boolean.class).invoke(builder, SdkLogConfig.isToConsole());
            builderClass.getMethod("toFile", boolean.class).invoke(builder, SdkLogConfig.isToFile());

            // 统一使用 Level 枚举设置级别
            Class<?> levelClass = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$LoggerOptions$Level");
            // fromAndroidLogLevel is static (null receiver) and turns the int level from
            // SdkLogConfig into the enum that the builder's level method takes.
            Object level = levelClass.getMethod("fromAndroidLogLevel", int.class)
                    .invoke(null, SdkLogConfig.getLevel());
            builderClass.getMethod("level", levelClass).invoke(builder, level);

            String[] tags = SdkLogConfig.getTags();
            if (tags != null && tags.length > 0) {
                builderClass.getMethod("tags", String[].class).invoke(builder, (Object) tags);
            }

            // 文件缓存大小与清理周期（engineSizeTimeLimit）
            // 任一值大于 0 时才设置，未设置的一项分别取 20MB / 2 天。
            int sizeMb = SdkLogConfig.getFileSizeLimitMB();
            int cacheDays = SdkLogConfig.getFileCacheDays();
            // Example: sizeMb=50 and cacheDays=0 give engineSizeTimeLimit(50, 2); when both are 0
            // or negative the call is skipped and the SDK's own limits apply.
            if (sizeMb > 0 || cacheDays > 0) {
                int finalSizeMb = sizeMb > 0 ? sizeMb : 20;
                int finalDays = cacheDays > 0 ? cacheDays : 2;
                builderClass
                        .getMethod("engineSizeTimeLimit", int.class, int.class)
                        .invoke(builder, finalSizeMb, finalDays);
            }

            Object loggerOptions = builderClass.getMethod("build").invoke(builder);

            // getMethod matches declared parameter types exactly, so the outer LoggerOptions class
            // is loaded rather than relying on the runtime class of loggerOptions.
            Class<?> loggerOptionsOuterClass = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$LoggerOptions");
            mapOptions.getClass()
                    .getMethod("setEngineLogger", loggerOptionsOuterClass)
                    .invoke(mapOptions, loggerOptions);

            // newMapOptions yields a builder-like object; the cast of its build() result fails
            // with ClassCastException if it is not TencentMapOptions, and that is caught below.
            Object result = mapOptions.getClass()
                    .getMethod("build")
                    .invoke(mapOptions);
            // 调试阶段：确认日志配置已尝试下发
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat LogCompat: applied 6.x log config");
            }
            return (TencentMapOptions) result;
        } catch (Exception e) {
            // Unlike the 5.x path, failure here still replaces the caller's options, because a new
            // default instance is returned.
            Log.w(TAG, "applyLogConfig6x reflection failed, fallback to no-log", e);
            PluginLog.w("[FlutterTencentMap] Error LogCompat: applyLogConfig6x failed: " + e.getMessage());
            // fallback: 使用无日志配置的 TencentMapOptions
            return new TencentMapOptions();
        }
    }
}
