package com.tencent.map.flutter_tencent_map;

import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

import java.util.Map;

import l.r0_2;

/**
 * The setters only store the raw maps from Dart. build returns the same options object every time
 * and does not apply those maps to it.
 */
public class TencentMapBuilder {
    private final TencentMapOptions options;
    @r0_2
    public Map<?, ?> initialCameraMap;
    @r0_2
    public Map<?, ?> optionsMap;

    public TencentMapBuilder() {
        options = new TencentMapOptions();
    }

    public TencentMapOptions build() {
        return options;
    }

    public void setInitialCameraPosition(@r0_2 Map<?, ?> cameraMap) {
        this.initialCameraMap = cameraMap;
    }

    public void setOptions(@r0_2 Map<?, ?> optionsMap) {
        this.optionsMap = optionsMap;
    }
}
