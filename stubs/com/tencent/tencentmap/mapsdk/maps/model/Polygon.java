// Stand-in for the map SDK: a polygon on the map, holding its options' values.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Overlay {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options, List<? super Overlay> owner) {
        super(owner);
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
    }

    public boolean isClickable() {
        return options.clickable;
    }

    public void setClickable(boolean clickable) {
        options.clickable = clickable;
    }

    public void setFillColor(int color) {
        options.fillColor = color;
    }

    public void setLevel(int level) {
        options.level = level;
    }

    public void setStrokeColor(int color) {
        options.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        options.strokeWidth = width;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}
