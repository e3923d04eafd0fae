/*
 * Collects circle properties into a CircleOptions before the circle exists, using the same setter
 * interface that edits live circles. build then hands the accumulated options to addCircle.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

/**
 * TencentCircleBuilder - 腾讯地图圆形选项构建器
 */
public class TencentCircleBuilder implements TencentCircleOptionsSink {
    private final CircleOptions options = new CircleOptions();

    @Override
    public void setBorderType(int borderType) {
        // The int is used as an ordinal into CircleBorderType, so 0 picks the first constant.
        // Negative or too-large values leave the border type unset.
        CircleOptions.CircleBorderType[] values = CircleOptions.CircleBorderType.values();
        if (borderType >= 0 && borderType < values.length) {
            options.borderType(values[borderType]);
        }
    }

    @Override
    public void setCenter(LatLng center) {
        if (center != null) {
            options.center(center);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        options.clickable(clickable);
    }

    @Override
    public void setDashPattern(List<Integer> dashPattern) {
        // Two entries are passed on as they are. A single entry is doubled, so [6] becomes [6, 6].
        // Null, empty or longer lists leave the pattern unset.
        if (dashPattern != null && dashPattern.size() == 2) {
            options.pattern(dashPattern);
        } else if (dashPattern != null && dashPattern.size() == 1) {
            List<Integer> pat = Arrays.asList(dashPattern.get(0), dashPattern.get(0));
            options.pattern(pat);
        }
    }

    @Override
    public void setDisplayLevel(int level) {
        options.level(level);
    }

    @Override
    public void setFillColor(int color) {
        options.fillColor(color);
    }

    @Override
    public void setRadius(double radius) {
        options.radius(radius);
    }

    @Override
    public void setStrokeColor(int color) {
        options.strokeColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        options.strokeWidth(width);
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
    }

    /**
     * Returns the same options instance, not a copy, so each builder serves one circle.
     */
    public CircleOptions build() {
        return options;
    }
}
