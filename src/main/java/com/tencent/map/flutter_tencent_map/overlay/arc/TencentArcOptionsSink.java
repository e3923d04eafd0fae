/*
 * Setter contract shared by TencentArcBuilder (options before creation) and TencentArcController
 * (live arc), so one routine can fill either.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

/**
 * 圆弧选项接收器接口
 */
public interface TencentArcOptionsSink {
    void setDisplayLevel(int displayLevel);
    void setZIndex(int zIndex);
    void setVisible(boolean visible);
    void setStrokeWidth(float strokeWidth);
    void setStrokeColor(int color);
    void setColor(int color);
    void setWidth(float width);
}
