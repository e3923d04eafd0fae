// Stand-in for the map SDK: the map view drawn on a SurfaceView.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

public class MapView extends BaseMapView {
    public MapView(Context context, TencentMapOptions options) {
        super(context, options);
    }
}
