// Stand-in for the map SDK: the camera updates, on Web Mercator pixels (256 x 2^zoom for the world's width).
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(p -> position);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(p -> with(p.camera, latLng, p.camera.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(p -> with(p.camera, latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into the view less the paddings, centred in what is left. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(p -> {
            double x1 = Projection.x(bounds.southwest.longitude, 256);
            double x2 = Projection.x(bounds.northeast.longitude, 256);
            double y1 = Projection.y(bounds.southwest.latitude, 256);
            double y2 = Projection.y(bounds.northeast.latitude, 256);
            double w = p.width - left - right;
            double h = p.height - top - bottom;
            float zoom = p.camera.zoom;
            if (w > 0 && h > 0) {
                // The zoom is held to no range and may be fractional; the SDK's map keeps the
                // camera's zoom between its minimum and maximum levels.
                zoom = (float) (Math.log(Math.min(w / Math.abs(x2 - x1), h / Math.abs(y1 - y2))) / Math.log(2));
            }
            double world = 256 * Math.pow(2, zoom);
            double cx = (x1 + x2) / 2 * world / 256 - (left + w / 2 - p.width / 2.0);
            double cy = (y1 + y2) / 2 * world / 256 - (top + h / 2 - p.height / 2.0);
            return with(p.camera, new LatLng(Projection.lat(cy, world), Projection.lng(cx, world)), zoom);
        });
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(p -> with(p.camera, p.camera.target, p.camera.zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(p -> with(p.camera, p.camera.target, p.camera.zoom - 1));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(p -> with(p.camera, p.camera.target, zoom));
    }

    /** Moves the view's centre by the given pixels. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(p -> with(p.camera,
                p.fromScreen(p.width / 2.0 + xPixel, p.height / 2.0 + yPixel), p.camera.zoom));
    }

    private static CameraPosition with(CameraPosition from, LatLng target, float zoom) {
        return new CameraPosition(target, zoom, from.tilt, from.bearing);
    }
}
