// Stand-in for the map SDK: what a marker gives way to.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.interfaces.Collision;

public enum MarkerCollisionItem implements Collision {
    NONE, POI, MARKER
}
