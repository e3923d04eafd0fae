// Stand-in for the map SDK: a change of camera, worked out against the map's current projection.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<Projection, CameraPosition> apply;

    CameraUpdate(Function<Projection, CameraPosition> apply) {
        this.apply = apply;
    }
}
