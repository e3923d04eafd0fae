/*
 * Calls TencentMapInitializer's static start, setAgreePrivacy and clearCache through reflection,
 * gated by capability flags from SdkCompat. Each entry point looks its Method up on every call and
 * invokes it with a null receiver, because the targets are static. Every exception is caught and
 * logged to both android Log and PluginLog, and none reaches the caller. Only
 * clearCacheIfAvailable reports an outcome, as a boolean.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.content.Context;
import android.util.Log;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import java.lang.reflect.Method;

/**
 * 兼容层：TencentMapInitializer 能力分歧。
 *
 * <ul>
 *   <li>{@code setAgreePrivacy}：可用时优先尝试 {@code (Context, boolean)}，
 *       失败时回退到 {@code (boolean)}。</li>
 *   <li>{@code clearCache}：通过 {@link SdkCompat#HAS_CLEAR_CACHE}
 *       守护，不可用时直接返回 {@code false} 让调用方感知能力缺失。</li>
 *   <li>{@code start}：通过 {@link SdkCompat#HAS_START_METHOD} 守护，不可用时跳过反射；幂等去重由调用侧
 *       {@link com.tencent.map.flutter_tencent_map.TencentMapInitializerChannel} 的
 *       {@code sdkStarted} 标记负责。</li>
 * </ul>
 */
public final class InitCompat {

    private static final String TAG = "InitCompat";

    private InitCompat() {
        // 工具类，禁止实例化
    }

    /**
     * 清除缓存。仅当 {@link SdkCompat#HAS_CLEAR_CACHE} 为 true 时才执行。
     *
     * @return true 表示真正执行了清理；false 表示当前 SDK 版本不支持或调用失败
     */
    public static boolean clearCacheIfAvailable() {
        // Checking the flag first lets unsupported SDKs return false without any reflective
        // lookup.
        if (!SdkCompat.HAS_CLEAR_CACHE) {
            if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat InitCompat: clearCache() not supported");
            return false;
        }
        try {
            Class[] paramTypes = new Class[]{boolean.class};
            Method m = TencentMapInitializer.class.getMethod("clearCache", paramTypes);
            // Always passes true; callers cannot choose the clearCache argument through this
            // method.
            m.invoke(null, true);
            if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat InitCompat: clearCache() success");
            return true;
        } catch (Exception e) {
            Log.w(TAG, "clearCache(boolean) failed", e);
            PluginLog.w("[FlutterTencentMap] Error InitCompat: clearCache() failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 协议授权。可用时优先尝试 {@code setAgreePrivacy(Context, boolean)}，失败再回退到
     * 单参版 {@code setAgreePrivacy(boolean)}。
     *
     * @param context      Application Context（双参版使用）
     * @param agreePrivacy 是否同意协议
     */
    public static void setAgreePrivacy(Context context, boolean agreePrivacy) {
        // 首选：Context 版
        if (SdkCompat.HAS_PRIVACY_WITH_CONTEXT) {
            try {
                // Parameter types must match exactly, including primitive boolean.class, for
                // getMethod to find this overload.
                Class[] paramTypes = new Class[]{Context.class, boolean.class};
                Method m = TencentMapInitializer.class.getMethod("setAgreePrivacy", paramTypes);
                m.invoke(null, context, agreePrivacy);
                if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat InitCompat: setAgreePrivacy(" + agreePrivacy + ") success");
                // Returning here skips the fallback, so the single-argument call runs only when
                // the flag is off or the two-argument call threw.
                return;
            } catch (Exception e) {
                Log.w(TAG, "setAgreePrivacy(Context, boolean) failed, fallback", e);
                PluginLog.w("[FlutterTencentMap] Error InitCompat: setAgreePrivacy(Context, " + agreePrivacy + ") failed: " + e.getMessage());
            }
        }
        // fallback：单参版
        try {
            Class[] paramTypes = new Class[]{boolean.class};
            Method m = TencentMapInitializer.class.getMethod("setAgreePrivacy", paramTypes);
            m.invoke(null, agreePrivacy);
            if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat InitCompat: setAgreePrivacy(" + agreePrivacy + ") success (5.x fallback)");
        } catch (Exception e) {
            Log.e(TAG, "setAgreePrivacy fallback also failed!", e);
            PluginLog.w("[FlutterTencentMap] Error InitCompat: setAgreePrivacy(" + agreePrivacy + ") failed: " + e.getMessage());
        }
    }

    /**
     * 启动 SDK 初始化。{@link SdkCompat#HAS_START_METHOD} 为 false 时直接跳过反射；
     * 调用失败时仅记录日志。
     *
     * @param context 应用 Context
     */
    public static void startIfAvailable(Context context) {
        // When the start method is missing, nothing runs, yet the initializer channel still marks
        // the SDK as started.
        if (!SdkCompat.HAS_START_METHOD) {
            if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat InitCompat: start() no-op (5.x)");
            return;
        }
        try {
            Class[] paramTypes = new Class[]{Context.class};
            Method m = TencentMapInitializer.class.getMethod("start", paramTypes);
            // Failures here are swallowed too, so the caller cannot tell a skipped or failed start
            // from a successful one.
            m.invoke(null, context);
            if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat InitCompat: start() success");
        } catch (Exception e) {
            Log.w(TAG, "start(Context) failed, ignored", e);
            PluginLog.w("[FlutterTencentMap] Error InitCompat: start() failed: " + e.getMessage());
        }
    }

}
