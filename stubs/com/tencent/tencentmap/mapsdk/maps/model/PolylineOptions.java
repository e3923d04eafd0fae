// Stand-in for the map SDK: the values a polyline is made with.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    int lineType;
    ColorType colorType = ColorType.LINE_COLOR_NONE;
    List<LatLng> points = new ArrayList<>();
    float width = 9f;
    float alpha = 1f;
    int zIndex;
    boolean visible = true;
    boolean lineCap;
    int level;
    boolean clickable = true;
    int color;
    boolean arrow;
    BitmapDescriptor arrowTexture;
    int arrowSpacing;
    List<Integer> pattern;
    float borderWidth;
    int[] borderColors;
    BitmapDescriptor colorTexture;
    int[] colors;
    int[] colorIndexes;
    boolean gradient;

    public enum ColorType {
        LINE_COLOR_NONE, LINE_COLOR_ARGB, LINE_COLOR_TEXTURE
    }

    public PolylineOptions lineType(int value) {
        lineType = value;
        return this;
    }

    public PolylineOptions colorType(ColorType value) {
        colorType = value;
        return this;
    }

    public PolylineOptions latLngs(List<LatLng> value) {
        points = new ArrayList<>(value);
        return this;
    }

    public PolylineOptions width(float value) {
        width = value;
        return this;
    }

    public PolylineOptions alpha(float value) {
        alpha = value;
        return this;
    }

    public PolylineOptions zIndex(int value) {
        zIndex = value;
        return this;
    }

    public PolylineOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public PolylineOptions lineCap(boolean value) {
        lineCap = value;
        return this;
    }

    public PolylineOptions level(int value) {
        level = value;
        return this;
    }

    public PolylineOptions clickable(boolean value) {
        clickable = value;
        return this;
    }

    public PolylineOptions color(int value) {
        color = value;
        return this;
    }

    public PolylineOptions arrow(boolean value) {
        arrow = value;
        return this;
    }

    public PolylineOptions arrowTexture(BitmapDescriptor value) {
        arrowTexture = value;
        return this;
    }

    public PolylineOptions arrowSpacing(int value) {
        arrowSpacing = value;
        return this;
    }

    public PolylineOptions pattern(List<Integer> value) {
        pattern = value;
        return this;
    }

    public PolylineOptions borderWidth(float value) {
        borderWidth = value;
        return this;
    }

    public PolylineOptions borderColors(int[] value) {
        borderColors = value;
        return this;
    }

    public PolylineOptions colorTexture(BitmapDescriptor value) {
        colorTexture = value;
        return this;
    }

    public PolylineOptions colors(int[] colorValues, int[] startIndexes) {
        colors = colorValues;
        colorIndexes = startIndexes;
        return this;
    }

    public PolylineOptions gradient(boolean value) {
        gradient = value;
        return this;
    }

    public int getLineType() {
        return lineType;
    }

    public ColorType getColorType() {
        return colorType;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<Integer> getPattern() {
        return pattern;
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getColorIndexes() {
        return colorIndexes;
    }

    public int getArrowSpacing() {
        return arrowSpacing;
    }

    public boolean isGradient() {
        return gradient;
    }
}
