/*
 * Collects arc settings into one ArcOptions that build() returns as is. It implements the sink so
 * ConvertUtil can fill it like any other arc target; settings that only a live Arc accepts are
 * no-ops here.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 圆弧构建器：根据 Dart 侧解释的 map 属性填充 ArcOptions
 */
public class TencentArcBuilder implements TencentArcOptionsSink {
    /**
     * build returns this same instance, so ArcsController creates one builder per arc.
     */
    private final ArcOptions options = new ArcOptions();

    public void setShowArrow(boolean showArrow) {
        options.showArrow(showArrow);
    }

    // 以下属性在 Arc 创建后设置，此处空实现
    @Override
    public void setDisplayLevel(int displayLevel) {
    }

    @Override
    public void setZIndex(int zIndex) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        options.strokeWidth(strokeWidth);
    }

    @Override
    public void setStrokeColor(int color) {
        options.strokeColor(color);
    }

    @Override
    public void setColor(int color) {
        options.color(color);
    }

    @Override
    public void setWidth(float width) {
        options.width(width);
    }

    public void setPoints(LatLng start, LatLng end) {
        // If either end is missing, both are ignored.
        if (start == null || end == null) return;
        options.points(start, end);
    }

    public void setPassedPoint(LatLng passedPoint) {
        if (passedPoint != null) {
            options.pass(passedPoint);
        }
    }

    /**
     * No check against a passed point; ArcsController calls only one of the two.
     */
    public void setAngle(float angle) {
        options.angle(angle);
    }

    public ArcOptions build() {
        return options;
    }
}
