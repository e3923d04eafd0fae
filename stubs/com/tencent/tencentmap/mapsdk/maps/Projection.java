// Stand-in for the map SDK: Web Mercator on the view's size, with the camera target at the view's centre and 256 x
// 2^zoom pixels for the world's width. Bearing and tilt are not drawn.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

public class Projection {
    final CameraPosition camera;
    final int width;
    final int height;
    private final double world;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.world = 256 * Math.pow(2, camera.zoom);
    }

    static double x(double lng, double world) {
        return (lng + 180) / 360 * world;
    }

    static double y(double lat, double world) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static double lng(double x, double world) {
        return x / world * 360 - 180;
    }

    static double lat(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point(
                (int) Math.round(x(latLng.longitude, world) - x(camera.target.longitude, world) + width / 2.0),
                (int) Math.round(y(latLng.latitude, world) - y(camera.target.latitude, world) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double px, double py) {
        return new LatLng(lat(py - height / 2.0 + y(camera.target.latitude, world), world),
                lng(px - width / 2.0 + x(camera.target.longitude, world), world));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }
}
