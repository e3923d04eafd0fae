// Stand-in for the map SDK: a polyline on the map, holding its options' values.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<? super Overlay> owner) {
        super(owner);
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
    }

    public void setArrow(boolean arrow) {
        options.arrow = arrow;
    }

    public void setBorderColors(int[] colors) {
        options.borderColors = colors;
    }

    public boolean isClickable() {
        return options.clickable;
    }

    public void setClickable(boolean clickable) {
        options.clickable = clickable;
    }

    public int getColor() {
        return options.color;
    }

    public void setColor(int color) {
        options.color = color;
    }

    public void setLevel(int level) {
        options.level = level;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public float getWidth() {
        return options.width;
    }

    public void setWidth(float width) {
        options.width = width;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}
