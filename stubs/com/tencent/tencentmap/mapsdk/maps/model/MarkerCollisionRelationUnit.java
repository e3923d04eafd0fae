// Stand-in for the map SDK: one party of a marker collision.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerCollisionRelationUnit {
}
