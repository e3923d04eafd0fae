/*
 * Sets circle properties without regard to whether the target is options still being built or a
 * circle already on the map, so one conversion routine serves both.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * TencentCircleOptionsSink - 腾讯地图画圆形属性接口
 */
public interface TencentCircleOptionsSink {
    void setCenter(LatLng center);

    void setRadius(double radius);

    void setVisible(boolean visible);

    void setClickable(boolean clickable);

    void setFillColor(int fillColor);

    void setStrokeColor(int strokeColor);

    void setStrokeWidth(float strokeWidth);

    void setZIndex(int zIndex);

    void setDisplayLevel(int displayLevel);

    /** 线型：虚线像素，如 [线段长度, 间距] */
    void setDashPattern(List<Integer> dashPattern);

    /**
     * The builder reads this int as an enum ordinal.
     */
    void setBorderType(int borderType);
}
