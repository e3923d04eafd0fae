// Stand-in for the map SDK: the values an arc is made with.
package com.tencent.tencentmap.mapsdk.maps.model;

public class ArcOptions {
    LatLng start;
    LatLng end;
    LatLng passed;
    float angle;
    boolean showArrow;
    float strokeWidth;
    int strokeColor;
    int color;
    float width;
    int level;
    int zIndex;
    boolean visible = true;

    public ArcOptions points(LatLng startPoint, LatLng endPoint) {
        start = startPoint;
        end = endPoint;
        return this;
    }

    public ArcOptions pass(LatLng value) {
        passed = value;
        return this;
    }

    public ArcOptions angle(float value) {
        angle = value;
        return this;
    }

    public ArcOptions showArrow(boolean value) {
        showArrow = value;
        return this;
    }

    public ArcOptions strokeWidth(float value) {
        strokeWidth = value;
        return this;
    }

    public ArcOptions strokeColor(int value) {
        strokeColor = value;
        return this;
    }

    public ArcOptions color(int value) {
        color = value;
        return this;
    }

    public ArcOptions width(float value) {
        width = value;
        return this;
    }

    public LatLng getPassedPoint() {
        return passed;
    }

    public float getAngle() {
        return angle;
    }
}
