// Stand-in for the map SDK: what a marker can collide with.
package com.tencent.tencentmap.mapsdk.maps.interfaces;

public interface Collision {
}
