/*
 * Probes the map SDK once, in the static initializer, for APIs that differ between versions, and
 * publishes each answer as a public static final flag that other compat classes read; for example,
 * LogCompat branches on HAS_TENCENT_DEBUG_MAP. The reflective helpers below turn a missing method,
 * field or class into false. The collision flag is not probed here but copied from
 * CollisionCompat, so reading it runs that class's static initializer. The summary message is
 * built once and printed at most once per process, and only while plugin logging is enabled.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 版本能力检测，统一管理所有 API 差异的检测结果。
 * <p>
 * 最终输出日志格式：[FlutterTencentMap] Compat SdkCompat: hasPrivacy=true, hasStart=true, hasImmersive3D=true, hasCameraChangeFully=true, hasSetCollisions=true, hasClearCache=true, hasTencentDebugMap=true
 *
 * 其他Compat中如果有其他地图选项的存在与否判定，均需要写在SdkCompat中，并打印日志。
 */
public final class SdkCompat {

    /**
     * 是否支持 TencentDebugMap（6.x）
     */
    public static final boolean HAS_TENCENT_DEBUG_MAP;
    /**
     * TencentMapInitializer.setAgreePrivacy(Context, boolean)
     */
    public static final boolean HAS_PRIVACY_WITH_CONTEXT;
    /**
     * TencentMapInitializer.start(Context)
     */
    public static final boolean HAS_START_METHOD;
    /**
     * TencentMap.MAP_TYPE_NEW_3D_IMMERSIVE
     */
    public static final boolean HAS_IMMERSIVE_3D;
    /**
     * TencentMap.OnCameraChangeFullyListener
     */
    public static final boolean HAS_CAMERA_CHANGE_FULLY;
    /**
     * TencentMapInitializer.clearCache(boolean)
     */
    public static final boolean HAS_CLEAR_CACHE;
    /**
     * 碰撞组能力（由 CollisionCompat 检测）
     */
    public static final boolean HAS_SET_COLLISIONS;
    /**
     * 确保同一应用生命周期内 SDK 版本检测日志仅输出一次的标记。
     */
    private static final AtomicBoolean LOG_PRINTED = new AtomicBoolean(false);

    /**
     * SDK 能力检测汇总日志的固定内容，包含各项特性的布尔标识。
     */
    private static final String DETECT_LOG_MSG;

    static {
        // 隐私合规：setAgreePrivacy(Context, boolean)
        HAS_PRIVACY_WITH_CONTEXT = methodExists(
                TencentMapInitializer.class,
                "setAgreePrivacy",
                Context.class,
                boolean.class
        );

        // 启动：start(Context)
        HAS_START_METHOD = methodExists(
                TencentMapInitializer.class,
                "start",
                Context.class
        );

        // 3D 沉浸式：TencentMap.MAP_TYPE_NEW_3D_IMMERSIVE
        HAS_IMMERSIVE_3D = fieldExists(TencentMap.class, "MAP_TYPE_NEW_3D_IMMERSIVE");

        // 相机变化完成：TencentMap.OnCameraChangeFullyListener
        HAS_CAMERA_CHANGE_FULLY = hasInnerInterface(TencentMap.class, "OnCameraChangeFullyListener");

        // 清除缓存：clearCache(boolean)
        HAS_CLEAR_CACHE = methodExists(
                TencentMapInitializer.class,
                "clearCache",
                boolean.class
        );

        // 碰撞组：委托 CollisionCompat 统一检测
        HAS_SET_COLLISIONS = CollisionCompat.HAS_SET_COLLISIONS;

        // TencentDebugMap（6.x）
        HAS_TENCENT_DEBUG_MAP = classExists(
                "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap"
        );

        // Built after every flag is assigned, so the message shows exactly the values other
        // classes see.
        DETECT_LOG_MSG = "[FlutterTencentMap] Compat SdkCompat: hasPrivacy=" + HAS_PRIVACY_WITH_CONTEXT
                + ", hasStart=" + HAS_START_METHOD
                + ", hasImmersive3D=" + HAS_IMMERSIVE_3D
                + ", hasCameraChangeFully=" + HAS_CAMERA_CHANGE_FULLY
                + ", hasSetCollisions=" + HAS_SET_COLLISIONS
                + ", hasClearCache=" + HAS_CLEAR_CACHE
                + ", hasTencentDebugMap=" + HAS_TENCENT_DEBUG_MAP;
    }

    private SdkCompat() {
    }

    /**
     * getMethod sees only public methods, inherited ones included, and needs an exact parameter
     * match; a same-named overload with other parameters reports false. Only NoSuchMethodException
     * is caught, so any other exception escapes the caller.
     */
    public static boolean methodExists(Class<?> clazz, String methodName, Class<?>... paramTypes) {
        try {
            clazz.getMethod(methodName, paramTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * getField finds only public fields, so a non-public constant of that name reports false.
     */
    public static boolean fieldExists(Class<?> clazz, String fieldName) {
        try {
            clazz.getField(fieldName);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Class.forName with one argument also initializes the class when found, so probing runs its
     * static initializer.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Nested types are looked up by binary name, e.g. TencentMap$OnCameraChangeFullyListener; only
     * the name is checked, not whether the type is really an interface.
     */
    public static boolean hasInnerInterface(Class<?> outerClass, String innerName) {
        try {
            String canonical = outerClass.getName() + "$" + innerName;
            Class.forName(canonical);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 在调试模式下打印一条 SDK 能力检测结果日志。
     * 多次调用时仅第一次生效（由 {@link #LOG_PRINTED} 控制）。
     */
    public static void printDetectLogIfNeeded() {
        // The enable check comes before the one-shot flag, so a call made while logging is off
        // does not use up the single print.
        if (!PluginLog.isEnabled()) {
            return;
        }
        // compareAndSet lets exactly one of several concurrent callers print.
        if (LOG_PRINTED.compareAndSet(false, true)) {
            PluginLog.d(DETECT_LOG_MSG);
        }
    }
}
