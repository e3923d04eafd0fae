// Stand-in for the map SDK: a marker on the map, holding its options' values.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.interfaces.Collision;

import java.util.List;

public class Marker extends Overlay {
    private final MarkerOptions options;
    private boolean clickable = true;
    private boolean fixingPointEnable;
    private int fixingPointX;
    private int fixingPointY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean infoWindowShown;
    private Collision[] collisions;

    public Marker(MarkerOptions options, List<? super Overlay> owner) {
        super(owner);
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /**
     * Only the stored value changes in this stub, unlike the SDK, where the marker moves on the
     * map.
     */
    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void setAlpha(float alpha) {
        options.alpha = alpha;
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDraggable(boolean draggable) {
        options.draggable = draggable;
    }

    public void setFixingPoint(int x, int y) {
        fixingPointX = x;
        fixingPointY = y;
    }

    public void setFixingPointEnable(boolean enable) {
        fixingPointEnable = enable;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public void setInfoWindowAnchor(float u, float v) {
        options.infoWindowAnchor(u, v);
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable = enable;
    }

    public void setLevel(int level) {
        options.level = level;
    }

    public void setRotation(float rotation) {
        options.rotation = rotation;
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    public void setSnippet(String snippet) {
        options.snippet = snippet;
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
    }

    public void setZIndex(float zIndex) {
        options.zIndex = zIndex;
    }

    /**
     * Sets a flag only when the options allow info windows; nothing is drawn, unlike the SDK,
     * which shows the window on the map.
     */
    public void showInfoWindow() {
        infoWindowShown = options.infoWindowEnable;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setCollisions(Collision... items) {
        collisions = items;
    }
}
