/*
 * Wraps one live Polygon. Clickable, level, colors, width, visibility, z-index and points go
 * straight to the polygon, while dash pattern, holes, stroke texture and texture spacing are only
 * stored here. PolygonsController reads those stored values back to decide whether a change needs
 * the polygon removed and added again, because setting them here has no effect on the map.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;

import java.util.List;

import androidx.annotation.Nullable;

/**
 * 当前的 polygon 控制器代理
 */
public class TencentPolygonController implements TencentPolygonOptionsSink {
    private final Polygon polygon;
    /**
     * These start as null, null, 0 and null until PolygonsController sets them after creation.
     */
    private List<Integer> dashPattern;
    @Nullable
    private BitmapDescriptor strokeTexture;
    private int strokeTextureSpacing;
    private List<List<LatLng>> holePoints;

    public TencentPolygonController(Polygon polygon) {
        this.polygon = polygon;
    }

    public List<Integer> getDashPattern() {
        return dashPattern;
    }

    public List<List<LatLng>> getHolePoints() {
        return holePoints;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    @Nullable
    public BitmapDescriptor getStrokeTexture() {
        return strokeTexture;
    }

    public int getStrokeTextureSpacing() {
        return strokeTextureSpacing;
    }

    public void remove() {
        // Only takes the polygon off the map; PolygonsController must also drop its id mappings.
        polygon.remove();
    }

    @Override
    public void setClickable(boolean clickable) {
        polygon.setClickable(clickable);
    }

    @Override
    public void setDashPattern(List<Integer> dashLength) {
        this.dashPattern = dashLength;
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        polygon.setLevel(displayLevel);
    }

    @Override
    public void setFillColor(int color) {
        polygon.setFillColor(color);
    }

    @Override
    public void setHolePoints(List<List<LatLng>> holePoints) {
        this.holePoints = holePoints;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // Null points are ignored so the polygon keeps its current shape.
        if (points != null) {
            polygon.setPoints(points);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        polygon.setStrokeColor(color);
    }

    @Override
    public void setStrokeTexture(@Nullable BitmapDescriptor strokeTexture) {
        // Stored as given, null included; null then compares equal only to another missing
        // texture.
        this.strokeTexture = strokeTexture;
    }

    @Override
    public void setStrokeTextureSpacing(int strokeTextureSpacing) {
        this.strokeTextureSpacing = strokeTextureSpacing;
    }

    @Override
    public void setStrokeWidth(float width) {
        polygon.setStrokeWidth(width);
    }

    @Override
    public void setVisible(boolean visible) {
        polygon.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        polygon.setZIndex(zIndex);
    }
}
