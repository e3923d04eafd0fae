// Stand-in for the map SDK: the values a marker is made with.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    LatLng position;
    float alpha = 1f;
    float anchorU = 0.5f;
    float anchorV = 1f;
    boolean clockwise = true;
    MarkerCollisionRelation collisionRelation = MarkerCollisionRelation.ALONE;
    MarkerCollisionItem[] collisions = {MarkerCollisionItem.NONE};
    MarkerCollisionItem[] infoWindowCollisions = {MarkerCollisionItem.NONE};
    boolean draggable;
    BitmapDescriptor icon;
    float infoWindowAnchorU = 0.5f;
    float infoWindowAnchorV;
    boolean infoWindowEnable = true;
    int level;
    float rotation;
    String snippet;
    String title;
    boolean visible = true;
    float zIndex;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions alpha(float value) {
        alpha = value;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions clockwise(boolean value) {
        clockwise = value;
        return this;
    }

    public MarkerOptions setCollisionRelation(MarkerCollisionRelation relation) {
        collisionRelation = relation;
        return this;
    }

    public MarkerOptions collisionBy(MarkerCollisionItem... items) {
        collisions = items;
        return this;
    }

    public MarkerOptions infoWindowCollisionBy(MarkerCollisionItem... items) {
        infoWindowCollisions = items;
        return this;
    }

    public MarkerOptions draggable(boolean value) {
        draggable = value;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor value) {
        icon = value;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean value) {
        infoWindowEnable = value;
        return this;
    }

    public MarkerOptions level(int value) {
        level = value;
        return this;
    }

    public MarkerOptions rotation(float value) {
        rotation = value;
        return this;
    }

    public MarkerOptions snippet(String value) {
        snippet = value;
        return this;
    }

    public MarkerOptions title(String value) {
        title = value;
        return this;
    }

    public MarkerOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public MarkerOptions zIndex(float value) {
        zIndex = value;
        return this;
    }
}
