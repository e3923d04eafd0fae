// Stand-in for the map SDK: whether colliding markers hide alone or together.
package com.tencent.tencentmap.mapsdk.maps.model;

public enum MarkerCollisionRelation {
    ALONE, TOGETHER
}
