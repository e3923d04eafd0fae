/*
 * Wraps one live Marker and pushes most settings straight onto it, so code written against the
 * sink can also update a marker already on the map. Clockwise and collision relation are only
 * remembered in fields, not sent to the marker, and stay readable through the getters; collision
 * items are both kept here and handed to CollisionCompat. collisionItemsEquals lets a caller check
 * whether a new collision set differs from the stored one, in any order, before resetting it.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import com.tencent.map.flutter_tencent_map.compat.CollisionCompat;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;

import java.util.Arrays;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 当前的 marker 控制器代理
 */
public class TencentMarkerController implements TencentMarkerOptionsSink {
    private final Marker marker;
    @Nullable
    private MarkerCollisionItem[] collisionItems;
    /**
     * Defaults of clockwise true and relation ALONE are what the getters return until a setter
     * changes them.
     */
    private boolean clockwise = true;
    private MarkerCollisionRelation collisionRelation = MarkerCollisionRelation.ALONE;

    public TencentMarkerController(@NonNull Marker marker) {
        this.marker = marker;
    }

    /**
     * Null on either side stands for a one-element array holding NONE, matching what setCollisions
     * stores for null or empty input. Sorted copies are compared so the stored array keeps its
     * order; for example {A, B} and {B, A} count as equal, while {A} and {A, B} fail on length at
     * once. An empty array passed here is not mapped to NONE, so it does not equal a stored
     * {NONE}.
     */
    public boolean collisionItemsEquals(@Nullable MarkerCollisionItem[] items) {
        MarkerCollisionItem[] oldOne = collisionItems;
        if (oldOne == null) {
            oldOne = new MarkerCollisionItem[1];
            oldOne[0] = MarkerCollisionItem.NONE;
        }
        // 兼容处理, 传入空表示设置为 NONE
        MarkerCollisionItem[] newOne = items;
        if (newOne == null) {
            newOne = new MarkerCollisionItem[1];
            newOne[0] = MarkerCollisionItem.NONE;
        }
        if (oldOne.length != newOne.length) {
            return false;
        }
        MarkerCollisionItem[] oldArray = Arrays.copyOf(oldOne, oldOne.length);
        MarkerCollisionItem[] newArray = Arrays.copyOf(newOne, newOne.length);
        Arrays.sort(oldArray);
        Arrays.sort(newArray);
        return Arrays.equals(oldArray, newArray);
    }

    public boolean getClockwise() {
        return clockwise;
    }

    @Nullable
    public MarkerCollisionItem[] getCollisionItems() {
        return collisionItems;
    }

    public MarkerCollisionRelation getCollisionRelation() {
        return collisionRelation;
    }

    public Marker getMarker() {
        return marker;
    }

    public void remove() {
        marker.remove();
    }

    @Override
    public void setAlpha(float alpha) {
        marker.setAlpha(alpha);
    }

    @Override
    public void setAnchor(float u, float v) {
        marker.setAnchor(u, v);
    }

    @Override
    public void setClickable(boolean clickable) {
        marker.setClickable(clickable);
    }

    @Override
    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

    @Override
    public void setCollisionRelation(MarkerCollisionRelation relation) {
        // A null relation keeps the previous one.
        if (relation != null)
            this.collisionRelation = relation;
    }

    @Override
    public void setCollisions(MarkerCollisionItem ...items) {
        // 兼容处理, 传入空表示设置为 NONE
        if (items == null || items.length == 0) {
            this.collisionItems = new MarkerCollisionItem[1];
            this.collisionItems[0] = MarkerCollisionItem.NONE;
        } else {
            // The varargs array is stored by reference, so if a caller passed its own array, later
            // changes to it show up in getCollisionItems and in comparisons.
            this.collisionItems = items;
        }
        // Runs after the field is set, so CollisionCompat receives the normalized array, never
        // null or empty.
        CollisionCompat.setCollisions(marker, collisionItems);
    }

    @Override
    public void setDraggable(boolean draggable) {
        marker.setDraggable(draggable);
    }

    @Override
    public void setFixingPoint(int x, int y) {
        marker.setFixingPoint(x, y);
    }

    @Override
    public void setFixingPointEnable(boolean flag) {
        marker.setFixingPointEnable(flag);
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        if (icon != null)
            marker.setIcon(icon);
    }

    @Override
    public void setInfoWindowAnchor(float u, float v) {
        marker.setInfoWindowAnchor(u, v);
    }

    @Override
    public void setInfoWindowEnable(boolean isEnable) {
        marker.setInfoWindowEnable(isEnable);
    }

    @Override
    public void setLevel(int level) {
        marker.setLevel(level);
    }

    @Override
    public void setPosition(LatLng position) {
        if (position != null)
            marker.setPosition(position);
    }

    @Override
    public void setRotation(float degree) {
        marker.setRotation(degree);
    }

    @Override
    public void setScale(float u, float v) {
        marker.setScale(u, v);
    }

    @Override
    public void setSnippet(String snippet) {
        // Snippet and title are forwarded even when null, whereas icon and position are skipped on
        // null.
        marker.setSnippet(snippet);
    }

    @Override
    public void setTitle(String title) {
        marker.setTitle(title);
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        marker.setZIndex(zIndex);
    }
}
