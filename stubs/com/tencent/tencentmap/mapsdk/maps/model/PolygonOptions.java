// Stand-in for the map SDK: the values a polygon is made with.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    List<LatLng> points = new ArrayList<>();
    List<List<LatLng>> holePoints;
    boolean clickable = true;
    List<Integer> pattern;
    int level;
    int fillColor;
    int strokeColor;
    float strokeWidth = 1f;
    BitmapDescriptor texture;
    int textureSpacing;
    boolean visible = true;
    int zIndex;

    public PolygonOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    public PolygonOptions setHolePoints(List<List<LatLng>> holes) {
        holePoints = holes;
        return this;
    }

    public PolygonOptions clickable(boolean value) {
        clickable = value;
        return this;
    }

    public PolygonOptions pattern(List<Integer> value) {
        pattern = value;
        return this;
    }

    public PolygonOptions level(int value) {
        level = value;
        return this;
    }

    public PolygonOptions fillColor(int value) {
        fillColor = value;
        return this;
    }

    public PolygonOptions strokeColor(int value) {
        strokeColor = value;
        return this;
    }

    public PolygonOptions strokeWidth(float value) {
        strokeWidth = value;
        return this;
    }

    public PolygonOptions texture(BitmapDescriptor value) {
        texture = value;
        return this;
    }

    public PolygonOptions textureSpacing(int value) {
        textureSpacing = value;
        return this;
    }

    public PolygonOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public PolygonOptions zIndex(int value) {
        zIndex = value;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHolePoints() {
        return holePoints;
    }

    public List<Integer> getPattern() {
        return pattern;
    }
}
