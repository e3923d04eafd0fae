// Stand-in for the map SDK: how restrict bounds fit the view.
package com.tencent.tencentmap.mapsdk.maps.model;

public enum RestrictBoundsFitMode {
    FIT_WIDTH, FIT_HEIGHT
}
