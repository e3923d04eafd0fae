/*
 * Wraps one Arc already on the map and forwards each sink setter directly to it, so code written
 * against the sink can update a live arc; remove() takes the arc off the map, and ArcsController
 * drops the matching entry.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

import com.tencent.tencentmap.mapsdk.maps.model.Arc;

/**
 * 圆弧控制器：包装腾讯地图 Arc 并提供 setter 方法
 */
public class TencentArcController implements TencentArcOptionsSink {
    private final Arc arc;

    public TencentArcController(Arc arc) {
        this.arc = arc;
    }

    public Arc getArc() {
        return arc;
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        arc.setLevel(displayLevel);
    }

    @Override
    public void setZIndex(int zIndex) {
        arc.setZIndex(zIndex);
    }

    @Override
    public void setVisible(boolean visible) {
        arc.setVisible(visible);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        arc.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setStrokeColor(int color) {
        arc.setStrokeColor(color);
    }

    @Override
    public void setColor(int color) {
        arc.setColor(color);
    }

    @Override
    public void setWidth(float width) {
        arc.setWidth(width);
    }

    /**
     * ArcsController removes its map entry together with this call.
     */
    public void remove() {
        arc.remove();
    }
}
