/*
 * Wraps one live SDK polyline and accepts the same property calls as TencentPolylineBuilder.
 * Setters for properties the polyline can change in place forward straight to it. The others only
 * record a value or a presence flag, which changePolylines compares with a new request to decide
 * whether to rebuild. Until a setter runs, the cache holds the same defaults the builder starts
 * from.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.List;

public class TencentPolylineController implements TencentPolylineOptionsSink {

    /**
     * Fixed for the controller's life; a rebuild creates a new controller rather than swapping
     * this reference.
     */
    private final Polyline polyline;
    private boolean cachedLineCap = true;
    private int cachedLineType = 0;
    private float cachedAlpha = 1.0f;
    private float cachedBorderWidth = 0f;
    private boolean cachedHasArrowTexture = false;
    private boolean cachedHasColorTexture = false;
    private int cachedArrowSpacing = 0;
    private int cachedTextureLineType = 0;
    private boolean cachedHasSegmentStyles = false;
    private boolean cachedGradient = false;
    private boolean cachedHasSegmentColors = false;

    public TencentPolylineController(Polyline polyline) {
        this.polyline = polyline;
    }

    public float getCachedAlpha() { return cachedAlpha; }

    public int getCachedArrowSpacing() { return cachedArrowSpacing; }

    public float getCachedBorderWidth() { return cachedBorderWidth; }

    public boolean getCachedGradient() { return cachedGradient; }

    public boolean getCachedHasArrowTexture() { return cachedHasArrowTexture; }

    public boolean getCachedHasColorTexture() { return cachedHasColorTexture; }

    public boolean getCachedHasSegmentColors() { return cachedHasSegmentColors; }

    public boolean getCachedHasSegmentStyles() { return cachedHasSegmentStyles; }

    public boolean getCachedLineCap() { return cachedLineCap; }

    public int getCachedLineType() { return cachedLineType; }

    public int getCachedTextureLineType() { return cachedTextureLineType; }

    public Polyline getPolyline() {
        return this.polyline;
    }

    public void remove() {
        this.polyline.remove();
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha is only cached and never pushed to the live polyline, so a new value is shown only
        // through a rebuild.
        this.cachedAlpha = alpha;
    }

    @Override
    public void setArrow(boolean arrow) {
        this.polyline.setArrow(arrow);
    }

    @Override
    public void setArrowSpacing(int arrowSpacing) {
        this.cachedArrowSpacing = arrowSpacing;
    }

    @Override
    public void setArrowTexture(Object arrowTexture) {
        // Only whether a texture is present is kept, so swapping one texture for another does not
        // count as a change.
        this.cachedHasArrowTexture = arrowTexture != null;
    }

    @Override
    public void setBorderColor(int borderColor) {
        // Sends a one-element array, the same shape the builder uses for a single border color.
        this.polyline.setBorderColors(new int[]{borderColor});
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        this.cachedBorderWidth = borderWidth;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.polyline.setClickable(clickable);
    }

    @Override
    public void setColor(int color) {
        this.polyline.setColor(color);
    }

    @Override
    public void setColorTexture(Object colorTexture) {
        this.cachedHasColorTexture = colorTexture != null;
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        this.polyline.setLevel(displayLevel);
    }

    @Override
    public void setGradient(boolean gradient) {
        this.cachedGradient = gradient;
    }

    @Override
    public void setLineCap(boolean lineCap) {
        this.cachedLineCap = lineCap;
    }

    @Override
    public void setLineType(int lineType) {
        this.cachedLineType = lineType;
    }

    @Override
    public void setPattern(List<Integer> pattern) {
        // 已创建的 polyline 不动态更新 pattern
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // A null list leaves the current points unchanged.
        if (points != null) {
            this.polyline.setPoints(points);
        }
    }

    @Override
    public void setSegmentColors(int[] styleStartIndexes, int[] colors, int[] borderColors) {
        // Non-null arrays count as present even when they are empty.
        this.cachedHasSegmentColors = styleStartIndexes != null && colors != null;
    }

    @Override
    public void setSegmentStyles(int[] styleStartIndexes, int[] styleEndIndexes, int[] styleNumbers) {
        // Unlike setSegmentColors, an empty start array counts as absent here.
        this.cachedHasSegmentStyles = styleStartIndexes != null && styleStartIndexes.length > 0;
    }

    @Override
    public void setTextureLineType(int textureLineType) {
        this.cachedTextureLineType = textureLineType;
    }

    @Override
    public void setVisible(boolean visible) {
        this.polyline.setVisible(visible);
    }

    @Override
    public void setWidth(float width) {
        this.polyline.setWidth(width);
    }

    @Override
    public void setZIndex(int zIndex) {
        polyline.setZIndex(zIndex);
    }
}
