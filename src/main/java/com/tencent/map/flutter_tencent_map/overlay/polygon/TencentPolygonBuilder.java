/*
 * Collects polygon settings into a fresh PolygonOptions that build returns for
 * TencentMap.addPolygon. Unlike the controller, it writes dash pattern, holes, texture and spacing
 * straight into the options, but only when they carry a usable value, so absent or empty input
 * leaves the options' defaults in place.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

public class TencentPolygonBuilder implements TencentPolygonOptionsSink {
    private final PolygonOptions options;

    public TencentPolygonBuilder() {
        this.options = new PolygonOptions();
    }

    public PolygonOptions build() {
        return options;
    }

    @Override
    public void setClickable(boolean clickable) {
        options.clickable(clickable);
    }

    @Override
    public void setDashPattern(List<Integer> dashLength) {
        // Fewer than two entries can't form a dash pattern, so null, empty or single-value lists
        // are skipped, while [10, 5] is applied.
        if (dashLength != null && dashLength.size() >= 2) {
            options.pattern(dashLength);
        }
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        options.level(displayLevel);
    }

    @Override
    public void setFillColor(int color) {
        options.fillColor(color);
    }

    @Override
    public void setHolePoints(List<List<LatLng>> holePoints) {
        if (holePoints != null && !holePoints.isEmpty()) {
            options.setHolePoints(holePoints);
        }
    }

    @Override
    public void setPoints(List<LatLng> points) {
        if (points != null) {
            // Points are appended to whatever the options already hold.
            options.addAll(points);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        options.strokeColor(color);
    }

    @Override
    public void setStrokeTexture(BitmapDescriptor strokeTexture) {
        if (strokeTexture != null) {
            options.texture(strokeTexture);
        }
    }

    @Override
    public void setStrokeTextureSpacing(int strokeTextureSpacing) {
        // Zero, the value used for a missing spacing, and negative values are skipped.
        if (strokeTextureSpacing > 0) {
            options.textureSpacing(strokeTextureSpacing);
        }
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
}
