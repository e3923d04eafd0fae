// Stand-in for the map SDK: one map. It keeps the camera, the overlays and every setting in memory, projects with
// Web Mercator on its view's size, and hit-tests taps on its view: markers, then polylines, then
// polygons, else the map itself. Nothing is rendered.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelationUnit;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Overlay;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;
    public static final int MAP_TYPE_SATELLITE = 1011;
    public static final int MAP_TYPE_DARK = 1008;
    public static final int MAP_TYPE_NEW_3D_IMMERSIVE = 1016;

    private final BaseMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private boolean loaded;
    private CameraPosition camera = new CameraPosition(new LatLng(39.90, 116.40), 10f, 0f, 0f);
    private float minZoom = 3f;
    private float maxZoom = 20f;
    private LatLngBounds restrictBounds;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic;
    private boolean building3d = true;
    private boolean buildings = true;
    private boolean pois = true;
    private int mapStyle;
    private boolean tapHidesInfoWindow;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraChangeFullyListener cameraChangeFullyListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapPoiClickListener mapPoiClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerCollisionStatusListener markerCollisionStatusListener;
    private OnPolygonClickListener polygonClickListener;
    private OnPolylineClickListener polylineClickListener;

    TencentMap(BaseMapView view) {
        this.view = view;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnCameraChangeFullyListener {
        void onCameraWillChange(CameraPosition position);

        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapPoiClickListener {
        void onClicked(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public interface OnMarkerCollisionStatusListener {
        void onCollisionHidden(Marker marker, List<MarkerCollisionRelationUnit> units);

        void onCollisionShown(Marker marker, List<MarkerCollisionRelationUnit> units);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon, LatLng latLng);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallbacks.add(callback);
    }

    /** Called by the view after its first layout: the map has loaded. */
    void onLaidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (OnMapLoadedCallback callback : new ArrayList<>(loadedCallbacks)) {
            callback.onMapLoaded();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition from = camera;
        CameraPosition to = update.apply.apply(getProjection());
        float zoom = Math.max(minZoom, Math.min(maxZoom, to.zoom));
        LatLng target = to.target;
        if (restrictBounds != null) {
            target = new LatLng(
                    Math.max(restrictBounds.southwest.latitude, Math.min(restrictBounds.northeast.latitude, target.latitude)),
                    Math.max(restrictBounds.southwest.longitude, Math.min(restrictBounds.northeast.longitude, target.longitude)));
        }
        camera = new CameraPosition(target, zoom, to.tilt, to.bearing);
        if (cameraChangeFullyListener != null) {
            cameraChangeFullyListener.onCameraWillChange(from);
            cameraChangeFullyListener.onCameraChange(camera);
            cameraChangeFullyListener.onCameraChangeFinished(camera);
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    /** Moves at once; the duration is not played out. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setMinZoomLevel(int level) {
        minZoom = level;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomLevel(int level) {
        maxZoom = level;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    /**
     * The fit mode is ignored in this stub, which only clamps the camera target into the bounds in
     * moveCamera, while the SDK uses the mode to fit the bounds to the view's width or height.
     */
    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        restrictBounds = bounds;
    }

    /**
     * The bitmap holds only what the FrameLayout itself draws, its background colour and any child
     * views, with none of the map content that the SDK's snapshot shows.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            callback.onSnapshotReady(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public void setBuilding3dEffectEnable(boolean enabled) {
        building3d = enabled;
    }

    public void showBuilding(boolean show) {
        buildings = show;
    }

    public void setPoisEnabled(boolean enabled) {
        pois = enabled;
    }

    public void setMapStyle(int style) {
        mapStyle = style;
    }

    public void setOnTapMapViewInfoWindowHidden(boolean hidden) {
        tapHidesInfoWindow = hidden;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Enabling activates the location source with a listener of the map; disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(location -> myLocation = location);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(options, overlays));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options, overlays));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options, overlays));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(options, overlays));
    }

    public Arc addArc(ArcOptions options) {
        return add(new Arc(options, overlays));
    }

    private <T extends Overlay> T add(T overlay) {
        overlays.add(overlay);
        return overlay;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraChangeFullyListener(OnCameraChangeFullyListener listener) {
        cameraChangeFullyListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /**
     * This listener is only stored, as are the drag, info-window and collision listeners below:
     * this stub never calls them, while the SDK calls them on a POI tap, a marker drag, an
     * info-window tap or a collision change.
     */
    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        mapPoiClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerCollisionStatusListener(OnMarkerCollisionStatusListener listener) {
        markerCollisionStatusListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    /** A tap at view pixels x, y. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        LatLng latLng = projection.fromScreen(x, y);
        // A marker counts as hit within 20 dp of its position, whatever its icon, unlike the SDK,
        // which hit-tests the marker's drawn icon.
        float slop = 20 * view.getResources().getDisplayMetrics().density;
        List<Overlay> top = new ArrayList<>(overlays);
        java.util.Collections.reverse(top);
        for (Overlay o : top) {
            if (o instanceof Marker && ((Marker) o).isVisible() && ((Marker) o).isClickable()) {
                Point p = projection.toScreenLocation(((Marker) o).getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= slop) {
                    if (markerClickListener == null || !markerClickListener.onMarkerClick((Marker) o)) {
                        ((Marker) o).showInfoWindow();
                    }
                    return;
                }
            }
        }
        for (Overlay o : top) {
            if (o instanceof Polyline && ((Polyline) o).isVisible() && ((Polyline) o).isClickable()
                    && nearLine(projection, ((Polyline) o).getPoints(), x, y, Math.max(slop, ((Polyline) o).getWidth() / 2))) {
                if (polylineClickListener != null) {
                    polylineClickListener.onPolylineClick((Polyline) o, latLng);
                }
                return;
            }
        }
        for (Overlay o : top) {
            if (o instanceof Polygon && ((Polygon) o).isVisible() && ((Polygon) o).isClickable()
                    && inside(projection, ((Polygon) o).getPoints(), x, y)) {
                if (polygonClickListener != null) {
                    polygonClickListener.onPolygonClick((Polygon) o, latLng);
                }
                return;
            }
        }
        if (tapHidesInfoWindow) {
            for (Overlay o : overlays) {
                if (o instanceof Marker) {
                    ((Marker) o).hideInfoWindow();
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /** A long press at view pixels x, y. */
    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreen(x, y));
        }
    }

    private static boolean nearLine(Projection projection, List<LatLng> points, float x, float y, float slop) {
        for (int i = 1; i < points.size(); i++) {
            Point a = projection.toScreenLocation(points.get(i - 1));
            Point b = projection.toScreenLocation(points.get(i));
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
            if (Math.hypot(a.x + t * dx - x, a.y + t * dy - y) <= slop) {
                return true;
            }
        }
        return false;
    }

    private static boolean inside(Projection projection, List<LatLng> points, float x, float y) {
        boolean in = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            Point a = projection.toScreenLocation(points.get(i));
            Point b = projection.toScreenLocation(points.get(j));
            if ((a.y > y) != (b.y > y) && x < (double) (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }
}
