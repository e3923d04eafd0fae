// Stand-in for the map SDK: the values a circle is made with.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class CircleOptions {
    LatLng center;
    double radius;
    int fillColor;
    int strokeColor;
    float strokeWidth = 1f;
    boolean clickable;
    int level;
    boolean visible = true;
    int zIndex;
    List<Integer> pattern;
    CircleBorderType borderType = CircleBorderType.SOLID;

    public enum CircleBorderType {
        SOLID, DASHED, DOTTED
    }

    public CircleOptions center(LatLng value) {
        center = value;
        return this;
    }

    public CircleOptions radius(double value) {
        radius = value;
        return this;
    }

    public CircleOptions fillColor(int value) {
        fillColor = value;
        return this;
    }

    public CircleOptions strokeColor(int value) {
        strokeColor = value;
        return this;
    }

    public CircleOptions strokeWidth(float value) {
        strokeWidth = value;
        return this;
    }

    public CircleOptions clickable(boolean value) {
        clickable = value;
        return this;
    }

    public CircleOptions level(int value) {
        level = value;
        return this;
    }

    public CircleOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public CircleOptions zIndex(int value) {
        zIndex = value;
        return this;
    }

    public CircleOptions pattern(List<Integer> value) {
        pattern = value;
        return this;
    }

    public CircleOptions borderType(CircleBorderType value) {
        borderType = value;
        return this;
    }

    public List<Integer> getPattern() {
        return pattern;
    }

    public CircleBorderType getBorderType() {
        return borderType;
    }
}
