/*
 * Finds, once at class load, a Marker.setCollisions overload that takes an array of one of two
 * candidate Collision interfaces. Later calls copy MarkerCollisionItem arrays into that element
 * type and call the overload by reflection. The static initializer runs resolve, which tries the
 * two names in order and keeps the first match's Method and array class in static fields;
 * HAS_SET_COLLISIONS records whether one matched. setCollisions returns false, without throwing,
 * when nothing was resolved or the reflective call fails, so callers can branch on the result.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.util.Log;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * 兼容层：标记碰撞。
 *
 * <p>通过反射在以下两个候选全限定名中查找可用的 {@code Marker.setCollisions(Collision[])} 重载：
 * <ol>
 *   <li>{@code com.tencent.gaya.foundation.api.interfaces.Collision}</li>
 *   <li>{@code com.tencent.tencentmap.mapsdk.maps.interfaces.Collision}</li>
 * </ol>
 * 命中后置位 {@link #HAS_SET_COLLISIONS}，下发时动态构造目标数组类型再反射调用。
 *
 * <p>两个候选均不可用时，{@link #HAS_SET_COLLISIONS} 保持 {@code false}，由调用方降级为 Marker 重建。
 */
public final class CollisionCompat {

    private static final String TAG = "CollisionCompat";

    private CollisionCompat() {
        // 工具类，禁止实例化
    }

    /** 是否找到了可反射调用的 Marker.setCollisions。 */
    public static final boolean HAS_SET_COLLISIONS;

    /**
     * 反射缓存的 {@code Marker.setCollisions(Collision[])} 方法 + 目标数组类型。
     * 动态构造 {@code Array.newInstance(componentType, n)} 装填后交给反射 invoke。
     */
    private static Method sSetCollisionsMethod;
    /**
     * tryResolve writes both fields together and only on success, so either both are set or both
     * stay null.
     */
    private static Class<?> sCollisionArrayClass;

    static {
        // Runs when the class is first initialized, for example on the first read of
        // HAS_SET_COLLISIONS, so the lookup cost is paid once per process.
        HAS_SET_COLLISIONS = resolve();
    }

    private static boolean resolve() {
        // 尝试 1：com.tencent.gaya.foundation.api.interfaces.Collision
        if (tryResolve("com.tencent.gaya.foundation.api.interfaces.Collision")) {
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat CollisionCompat: resolved setCollisions via gaya path");
            }
            return true;
        }
        // 尝试 2：com.tencent.tencentmap.mapsdk.maps.interfaces.Collision
        if (tryResolve("com.tencent.tencentmap.mapsdk.maps.interfaces.Collision")) {
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat CollisionCompat: resolved setCollisions via standard path");
            }
            return true;
        }
        Log.w(TAG, "Could not resolve setCollisions on Marker — will use recreate fallback");
        PluginLog.w("[FlutterTencentMap] Compat CollisionCompat: setCollisions not found, will use recreate fallback");
        return false;
    }

    private static boolean tryResolve(String collisionClassName) {
        try {
            Class<?> collisionInterface = Class.forName(collisionClassName);
            // 构造空数组 class 供反射方法签名匹配
            Class<?> arrayClass = Array.newInstance(collisionInterface, 0).getClass();
            Method m = Marker.class.getMethod("setCollisions", arrayClass);
            sSetCollisionsMethod = m;
            sCollisionArrayClass = arrayClass;
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException ignore) {
            return false;
        }
    }

    /**
     * 把 {@link MarkerCollisionItem} 数组通过反射下发到目标 Marker 的 setCollisions。
     *
     * @param marker    目标 Marker
     * @param items     标记碰撞项
     * @return true 表示成功下发；false 表示当前 SDK 不支持或反射失败
     */
    public static boolean setCollisions(Marker marker, MarkerCollisionItem... items) {
        if (!HAS_SET_COLLISIONS || sSetCollisionsMethod == null || sCollisionArrayClass == null) {
            return false;
        }
        try {
            // 动态构造目标类型数组
            Object targetArray = Array.newInstance(sCollisionArrayClass.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                Array.set(targetArray, i, items[i]);
            }
            // targetArray has static type Object, so invoke wraps it as the one argument instead
            // of spreading it as varargs, matching the one-parameter signature.
            sSetCollisionsMethod.invoke(marker, targetArray);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "setCollisions reflective call failed", e);
            PluginLog.w("[FlutterTencentMap] Error CollisionCompat: setCollisions reflective call failed: " + e.getMessage());
            return false;
        }
    }
}
