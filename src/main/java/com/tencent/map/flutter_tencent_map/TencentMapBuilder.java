/*
 * Collects the creation inputs for a map view: a TencentMapOptions made once in the constructor
 * and returned by build, plus the raw initial-camera and options maps, stored as given for later
 * reading.
 */
package com.tencent.map.flutter_tencent_map;

import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

import java.util.Map;

import androidx.annotation.Nullable;

public class TencentMapBuilder {
    private final TencentMapOptions options;
    @Nullable
    public Map<?, ?> initialCameraMap;
    @Nullable
    public Map<?, ?> optionsMap;

    public TencentMapBuilder() {
        options = new TencentMapOptions();
    }

    public TencentMapOptions build() {
        return options;
    }

    public void setInitialCameraPosition(@Nullable Map<?, ?> cameraMap) {
        this.initialCameraMap = cameraMap;
    }

    public void setOptions(@Nullable Map<?, ?> optionsMap) {
        this.optionsMap = optionsMap;
    }
}
