// Stand-in for the map SDK: a circle on the map, holding its options' values.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Circle extends Overlay {
    private final CircleOptions options;

    public Circle(CircleOptions options, List<? super Overlay> owner) {
        super(owner);
        this.options = options;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public void setCenter(LatLng center) {
        options.center = center;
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

    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double radius) {
        options.radius = radius;
    }

    public void setStrokeColor(int color) {
        options.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        options.strokeWidth = width;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}
