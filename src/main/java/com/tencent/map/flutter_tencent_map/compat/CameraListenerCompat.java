/*
 * Attaches a camera-change listener to a TencentMap and forwards its events to a CameraCallback.
 * When SdkCompat reports the fully listener type, it builds a dynamic proxy for
 * TencentMap.OnCameraChangeFullyListener and installs it through reflection, relaying will-change,
 * change and finished events. Any exception on that path is logged, and the basic
 * OnCameraChangeListener is installed instead. The basic listener never calls onCameraWillChange.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.util.Log;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 兼容层：地图相机变化监听。
 *
 * <p>优先通过反射注册
 * {@code TencentMap.setOnCameraChangeFullyListener(OnCameraChangeFullyListener)}
 * （同时包含 {@code onCameraWillChange} 与 {@code onCameraChange}）；
 * 失败或不可用时回退到基础的 {@code OnCameraChangeListener}。
 */
public final class CameraListenerCompat {

    private static final String TAG = "CameraListenerCompat";

    private CameraListenerCompat() {
    }

    /**
     * 相机状态回调。各回调对应一次相机变化的不同阶段：
     * <ul>
     *   <li>{@link #onCameraWillChange} —— 即将变化。</li>
     *   <li>{@link #onCameraChange} —— 正在变化中。</li>
     *   <li>{@link #onCameraChangeFinished} —— 变化已结束。</li>
     * </ul>
     *
     * 基础 {@code OnCameraChangeListener} 回退路径下仅有 {@code onCameraChange} / {@code onCameraChangeFinished}，
     * {@code onCameraWillChange} 不会被触发。
     */
    public interface CameraCallback {
        void onCameraWillChange(CameraPosition position);

        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    /** 注册相机监听（优先 OnCameraChangeFullyListener，回退 OnCameraChangeListener）。 */
    public static void registerCameraListener(TencentMap tencentMap, CameraCallback callback) {
        if (SdkCompat.HAS_CAMERA_CHANGE_FULLY) {
            try {
                registerFullyListener(tencentMap, callback);
                if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat CameraListenerCompat: setOnCameraChangeFullyListener success");
                return;
            } catch (Exception e) {
                // fall through to basic listener
                Log.w(TAG, "setOnCameraChangeFullyListener failed, fallback", e);
                PluginLog.w("[FlutterTencentMap] Error CameraListenerCompat: setOnCameraChangeFullyListener failed: " + e.getMessage());
            }
        }
        registerBasicListener(tencentMap, callback);
        if (PluginLog.isEnabled()) PluginLog.d("[FlutterTencentMap] Compat CameraListenerCompat: fallback to basic listener");
    }

    /**
     * Throws when the listener class or setter is absent or the invoke fails; the caller treats
     * any such exception as the signal to fall back to the basic listener.
     */
    private static void registerFullyListener(TencentMap tencentMap, CameraCallback callback) throws Exception {
        Class<?> listenerClass = Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentMap$OnCameraChangeFullyListener");
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                // Calls are routed by method name. Any other name, or a call without arguments,
                // does nothing and returns null.
                if ("onCameraWillChange".equals(name) && args != null && args.length > 0) {
                    callback.onCameraWillChange((CameraPosition) args[0]);
                } else if ("onCameraChange".equals(name) && args != null && args.length > 0) {
                    callback.onCameraChange((CameraPosition) args[0]);
                } else if ("onCameraChangeFinished".equals(name) && args != null && args.length > 0) {
                    callback.onCameraChangeFinished((CameraPosition) args[0]);
                }
                return null;
            }
        };
        // The proxy uses the listener interface's own class loader, so it implements the same type
        // that setOnCameraChangeFullyListener's signature expects.
        Object proxy = Proxy.newProxyInstance(
                listenerClass.getClassLoader(),
                new Class<?>[] {listenerClass},
                handler);
        // Looking the setter up with the reflected class as its parameter type keeps this class
        // free of any compile-time reference to OnCameraChangeFullyListener.
        Method setMethod = TencentMap.class.getMethod("setOnCameraChangeFullyListener", listenerClass);
        setMethod.invoke(tencentMap, proxy);
    }

    /**
     * Compiled directly against OnCameraChangeListener, so this path needs no reflection and only
     * the change and finished events reach the callback.
     */
    private static void registerBasicListener(TencentMap tencentMap, CameraCallback callback) {
        tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                callback.onCameraChange(cameraPosition);
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                callback.onCameraChangeFinished(cameraPosition);
            }
        });
    }
}
