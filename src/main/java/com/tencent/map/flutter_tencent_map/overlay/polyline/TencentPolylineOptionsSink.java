/*
 * Receives polyline properties one setter at a time, so the same conversion step can fill either a
 * builder for a new polyline or a controller for a live one.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public interface TencentPolylineOptionsSink {
    void setAlpha(float alpha);
    void setArrow(boolean arrow);
    void setArrowSpacing(int arrowSpacing);
    /**
     * Textures are passed as plain objects; the implementers here either require a
     * BitmapDescriptor or check only for null.
     */
    void setArrowTexture(Object arrowTexture);
    void setBorderColor(int borderColor);
    void setBorderWidth(float borderWidth);
    void setClickable(boolean clickable);
    void setColor(int color);
    void setColorTexture(Object colorTexture);
    void setDisplayLevel(int displayLevel);
    void setGradient(boolean gradient);
    void setLineCap(boolean lineCap);
    void setLineType(int lineType);
    void setPattern(List<Integer> pattern);
    void setPoints(List<LatLng> points);
    void setSegmentColors(int[] segStartIndexes, int[] colors, int[] borderColors);
    /**
     * Entry i of each array describes one segment running from startIndexes[i] to endIndexes[i]
     * with style colorImageIndexes[i].
     */
    void setSegmentStyles(int[] startIndexes, int[] endIndexes, int[] colorImageIndexes);
    void setTextureLineType(int textureLineType);
    void setVisible(boolean visible);
    void setWidth(float width);
    void setZIndex(int zIndex);
}
