/*
 * Adapts one live Circle to the options-sink interface so that ConvertUtil can update a circle
 * already on the map. Setters for geometry, colours, stroke, visibility, clickability and layering
 * act on the circle at once. The other two values are held in fields and read back through
 * getters.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * TencentCircleController - 腾讯地图画圆形控制器，供 CirclesController/ConvertUtil 使用
 * dashPattern 与 borderType 此处仅保存值，变化时由 CirclesController 重建圆形
 */
public class TencentCircleController implements TencentCircleOptionsSink {
    /**
     * Fixed for the controller's life; a rebuilt circle gets a new controller.
     */
    private final Circle circle;
    /**
     * Null until it is set. getDashPattern returns this same list reference.
     */
    private List<Integer> dashPattern;
    /**
     * Boxed so that "never set" stays null, which CirclesController compares against an incoming
     * null borderType.
     */
    private Integer borderType;

    public TencentCircleController(Circle circle) {
        this.circle = circle;
    }

    public Circle getCircle() {
        return circle;
    }

    public List<Integer> getDashPattern() {
        return dashPattern;
    }

    public Integer getBorderType() {
        return borderType;
    }

    /**
     * Removes the circle from the map. Callers drop this controller from their maps at the same
     * time.
     */
    public void remove() {
        circle.remove();
    }

    @Override
    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    @Override
    public void setCenter(LatLng center) {
        // A null center is ignored, and the circle stays where it was.
        if (center != null) {
            circle.setCenter(center);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        circle.setClickable(clickable);
    }

    @Override
    public void setDashPattern(List<Integer> dashPattern) {
        this.dashPattern = dashPattern;
    }

    @Override
    public void setDisplayLevel(int level) {
        circle.setLevel(level);
    }

    @Override
    public void setFillColor(int color) {
        circle.setFillColor(color);
    }

    @Override
    public void setRadius(double radius) {
        circle.setRadius(radius);
    }

    @Override
    public void setStrokeColor(int color) {
        circle.setStrokeColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        circle.setStrokeWidth(width);
    }

    @Override
    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        circle.setZIndex(zIndex);
    }
}
