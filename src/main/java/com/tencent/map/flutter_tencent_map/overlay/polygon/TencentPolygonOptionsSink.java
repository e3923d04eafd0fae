/*
 * Setter contract shared by TencentPolygonBuilder and TencentPolygonController, so
 * ConvertUtil.interpretPolygonOptions can write the same Dart fields into new options or a live
 * polygon.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * PolygonOptionsSink：用于 Dart 参数解析器注入 polygon 属性
 */
public interface TencentPolygonOptionsSink {
    void setClickable(boolean clickable);
    /**
     * Each implementation treats null its own way: the builder skips it, the controller stores it.
     */
    void setDashPattern(List<Integer> dashLength);
    void setDisplayLevel(int displayLevel);
    void setFillColor(int color);
    void setHolePoints(List<List<LatLng>> holePoints);
    void setPoints(List<LatLng> points);
    void setStrokeColor(int color);
    void setStrokeTexture(BitmapDescriptor strokeTexture);
    void setStrokeTextureSpacing(int strokeTextureSpacing);
    void setStrokeWidth(float width);
    void setVisible(boolean visible);
    void setZIndex(int zIndex);
}
