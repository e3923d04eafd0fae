package com.tencent.map.flutter_tencent_map.compat;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;

/**
 * 地图类型兼容层。
 * <p>
 * Dart 侧使用统一的 {@code MapType} 枚举索引，由本类通过数组查表映射为底层 SDK 的地图类型值。
 */
public final class MapTypeCompat {

    /** 地图类型索引表：0=普通, 1=卫星, 2=夜间 */
    private static final int[] MAP_TYPE_TABLE = {
            1000,
            1011,
            1008,
    };

    private MapTypeCompat() {
    }

    /**
     * 将 Dart 侧的地图类型索引转换为底层 SDK 的地图类型值。
     * <p>
     * 说明：
     * - Dart 端 MapType.index 值：normal=0, satellite=1, dark=2, immersive3D=3
     * - 3D 沉浸式仅在 HAS_IMMERSIVE_3D=true 时生效，否则回退为普通地图。
     *
     * @param dartIndex Dart 传入的 MapType 索引
     * @return 应设置给 {@code TencentMap#setMapType(int)} 的具体值
     */
    public static int toNativeMapType(int dartIndex) {
        // Indexes 0 to 2 go straight through the table. Negative indexes and indexes above 3 fall
        // through to 1000.
        if (dartIndex >= 0 && dartIndex < MAP_TYPE_TABLE.length) {
            return MAP_TYPE_TABLE[dartIndex];
        }
        // Index 3 lies outside the table. When HAS_IMMERSIVE_3D is false it only logs, then falls
        // through to 1000.
        if (dartIndex == 3) {
            if (SdkCompat.HAS_IMMERSIVE_3D) {
                return 1016;
            }
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat MapTypeCompat: immersive3D not supported on this SDK version");
            }
        }
        // 默认兜底：降级为普通地图
        return 1000;
    }
}
