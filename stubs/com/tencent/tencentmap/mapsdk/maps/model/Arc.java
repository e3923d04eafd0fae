// Stand-in for the map SDK: an arc on the map, holding its options' values.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Arc extends Overlay {
    private final ArcOptions options;

    public Arc(ArcOptions options, List<? super Overlay> owner) {
        super(owner);
        this.options = options;
    }

    public ArcOptions getOptions() {
        return options;
    }

    public void setColor(int color) {
        options.color = color;
    }

    public void setLevel(int level) {
        options.level = level;
    }

    public int getLevel() {
        return options.level;
    }

    public void setStrokeColor(int color) {
        options.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        options.strokeWidth = width;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setWidth(float width) {
        options.width = width;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}
