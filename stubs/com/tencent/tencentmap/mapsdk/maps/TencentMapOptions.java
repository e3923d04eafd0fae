// Stand-in for the map SDK: the options a map view is made with.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
    private String mapKey;
    TencentDebugMap.LoggerOptions engineLogger;

    public TencentMapOptions setMapKey(String key) {
        mapKey = key;
        return this;
    }

}
