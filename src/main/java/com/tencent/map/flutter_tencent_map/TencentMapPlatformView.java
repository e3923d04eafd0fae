/*
 * Hosts one Tencent map as an Android Flutter platform view. The constructor picks a MapView or
 * TextureMapView, applies the initial camera and creation options, and opens a MethodChannel named
 * with the view id. Dart calls on that channel are routed by method name through the
 * methodHandlers table, either to inline lambdas or to the overlay controllers. SDK callbacks for
 * load, camera, tap, long press, POI, polygon and polyline go back to Dart as events on the same
 * channel. The host lifecycle drives the map view through resume, pause, stop and destroy, and
 * destroy ends in dispose; locations pushed from Dart reach the SDK because the class also serves
 * as the map's LocationSource.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.map.flutter_tencent_map.compat.CameraListenerCompat;
import com.tencent.map.flutter_tencent_map.compat.LogCompat;
import com.tencent.map.flutter_tencent_map.overlay.arc.ArcsController;
import com.tencent.map.flutter_tencent_map.overlay.circle.CirclesController;
import com.tencent.map.flutter_tencent_map.overlay.marker.MarkersController;
import com.tencent.map.flutter_tencent_map.overlay.polygon.PolygonsController;
import com.tencent.map.flutter_tencent_map.overlay.polyline.PolylinesController;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays four roles at once: the platform view Flutter embeds, the handler for this map's channel,
 * a lifecycle observer that forwards host events to the map view, and the location source the SDK
 * takes my-location fixes from. One instance owns one native map and one channel.
 */
public class TencentMapPlatformView
        implements DefaultLifecycleObserver, PlatformView, MethodChannel.MethodCallHandler,
        LocationSource {

    /**
     * Either a MapView or a TextureMapView, chosen once in the constructor; getView returns it,
     * every lifecycle forward goes through it, and dispose destroys it.
     */
    private final BaseMapView mapView;
    /**
     * Obtained from mapView right after the view is built; options, camera moves, projections and
     * listeners all act on this instance.
     */
    private final TencentMap tencentMap;
    /**
     * Named with the view id so that several maps on screen each get their own channel; it both
     * receives Dart calls and, through invokeEvent and the controllers, sends events back.
     */
    private final MethodChannel methodChannel;
    private final int mapId;
    private final LifecycleProvider lifecycleProvider;
    /**
     * Routing table from Dart method name to handler, filled once in registerMethodHandlers;
     * onMethodCall looks names up here. The same handler object may be stored under several names,
     * as the markers controller is.
     */
    private final Map<String, MyMethodCallHandler> methodHandlers = new HashMap<>();

    /**
     * Created in registerMethodHandlers, which the constructor calls before registerMapListeners,
     * so the polygon and polyline click listeners find them set; applyRuntimeOptions runs earlier
     * still and never touches them.
     */
    private PolygonsController polygonsController;
    private CirclesController circlesController;
    private ArcsController arcsController;
    private PolylinesController polylinesController;
    private MarkersController markersController;

    // Method channel pending results
    private final List<Result> mapReadyResults = new ArrayList<>();
    /**
     * Set to true once, in the map-loaded callback, and never reset. While it is false,
     * map#waitForMap replies are parked in mapReadyResults instead of being answered.
     */
    private boolean mapReady = false;

    // Location source
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Starts true so POI taps are reported until options say otherwise; only applyRuntimeOptions
     * changes it, and the POI click listener reads it on each tap.
     */
    private boolean touchPoiEnabled = true;
    /**
     * Makes setLocationSource(this) happen only the first time my-location is enabled; dispose
     * resets it.
     */
    private boolean locationSourceSet = false;

    /**
     * Builds the view, positions the camera, applies creation options, then attaches the lifecycle
     * observer, channel, handlers and listeners, in that order. args may carry androidViewMode,
     * initialCameraPosition and options; absent or wrongly typed entries are skipped rather than
     * failing.
     */
    @SuppressWarnings("unchecked")
    public TencentMapPlatformView(
            @NonNull Context context,
            int id,
            @NonNull BinaryMessenger messenger,
            @NonNull LifecycleProvider lifecycleProvider,
            @Nullable String androidKey,
            @NonNull Map<String, Object> args) {

        this.mapId = id;
        this.lifecycleProvider = lifecycleProvider;

        TencentMapOptions mapOptions = new TencentMapOptions();
        // The options object goes through LogCompat and the returned instance is used from here
        // on, so the key is set on that returned value.
        mapOptions = LogCompat.applyLogConfig(mapOptions);

        // An empty key counts as missing; then no key is set on the options and only a warning is
        // logged.
        if (androidKey != null && !androidKey.isEmpty()) {
            mapOptions.setMapKey(androidKey);
        } else {
            Log.w(
                    "TencentMap-Flutter",
                    "androidKey not provided from Dart, "
                            + "will fallback to AndroidManifest <meta-data android:name=\"TencentMapSDK\"/>");
        }

        // Support both MapView and TextureMapView for different platform views
        Object androidViewModeObj = args.get("androidViewMode");
        // Defaults to 0 when the entry is absent or not a number.
        int androidViewMode = 0;
        if (androidViewModeObj instanceof Number) {
            androidViewMode = ((Number) androidViewModeObj).intValue();
        }

        // Mode 1 always selects MapView and mode 2 always TextureMapView; any other value picks
        // MapView on API 29 and newer and TextureMapView below. For example, mode 0 gives a
        // TextureMapView on API 28 and a MapView on API 30.
        if (androidViewMode == 1 || (androidViewMode != 2 && Build.VERSION.SDK_INT >= 29)) {
            mapView = new MapView(context, mapOptions);
        } else {
            mapView = new TextureMapView(context, mapOptions);
        }
        // Must follow the view branch because the map comes from the view just built; every later
        // step in the constructor uses it.
        tencentMap = mapView.getMap();

        // Handle initial camera position
        Map<String, Object> initialCameraPosMap = args.get("initialCameraPosition") instanceof Map
                ? (Map<String, Object>) args.get("initialCameraPosition")
                : null;

        // The camera is moved only if the position map exists and its target is a list of exactly
        // two entries; otherwise the map keeps the SDK's own starting camera.
        if (initialCameraPosMap != null) {
            List<?> targetObj = initialCameraPosMap.get("target") instanceof List
                    ? (List<?>) initialCameraPosMap.get("target")
                    : null;
            if (targetObj != null && targetObj.size() == 2) {
                // A non-numeric coordinate falls back to the constant here instead of cancelling
                // the move, so a target of [null, 121.5] still moves the camera to latitude 39.90,
                // longitude 121.5.
                double targetLat =
                        targetObj.get(0) instanceof Number
                                ? ((Number) targetObj.get(0)).doubleValue()
                                : 39.90;
                double targetLng =
                        targetObj.get(1) instanceof Number
                                ? ((Number) targetObj.get(1)).doubleValue()
                                : 116.40;
                // Missing zoom, bearing and tilt default to 10, 0 and 0, the same defaults
                // convertCameraUpdate uses for newCameraPosition.
                float zoom =
                        initialCameraPosMap.get("zoom") instanceof Number
                                ? ((Number) initialCameraPosMap.get("zoom")).floatValue()
                                : 10.0f;
                float bearing =
                        initialCameraPosMap.get("bearing") instanceof Number
                                ? ((Number) initialCameraPosMap.get("bearing")).floatValue()
                                : 0.0f;
                float tilt =
                        initialCameraPosMap.get("tilt") instanceof Number
                                ? ((Number) initialCameraPosMap.get("tilt")).floatValue()
                                : 0.0f;

                CameraPosition initialCameraPos =
                        new CameraPosition.Builder()
                                .target(new LatLng(targetLat, targetLng))
                                .zoom(zoom)
                                .bearing(bearing)
                                .tilt(tilt)
                                .build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(initialCameraPos);
                // moveCamera jumps without animation, so the view starts at the requested
                // position.
                tencentMap.moveCamera(cameraUpdate);
            }
        }
        // This runs before methodChannel is assigned, so applyRuntimeOptions must not send
        // anything to Dart; it only calls the map and updates touchPoiEnabled and
        // locationSourceSet.
        Map<String, Object> optionsCreationMap =
                args.get("options") instanceof Map ? (Map<String, Object>) args.get("options") : null;
        // 在View创建后立即应用一次运行时选项
        if (optionsCreationMap != null) {
            applyRuntimeOptions(optionsCreationMap);
        }

        // Register lifecycle observer
        Lifecycle lifecycle = lifecycleProvider.getLifecycle();
        // The provider may return null; then no lifecycle events reach the map view, and only a
        // dispose call from Flutter destroys it.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

        // The channel name ends in the view id, which pairs this object with one Dart-side map
        // instance.
        methodChannel = new MethodChannel(messenger, "com.tencent.map/tencent_map_" + id);
        methodChannel.setMethodCallHandler(this);

        // Handlers are registered before listeners, so the overlay controllers already exist when
        // the click listeners that forward to them are installed.
        registerMethodHandlers();
        registerMapListeners();

        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView created: mapId=" + id);
        }
    }

    /**
     * Installs every SDK callback that produces a Dart event. Each listener wraps its work in
     * try/catch and only logs failures, so an error while building or sending an event does not
     * escape into the SDK's callback.
     */
    private void registerMapListeners() {
        // Map loaded callback (used for waitForMap)
        tencentMap.addOnMapLoadedCallback(
                () -> {
                    // Set the flag before answering so that a map#waitForMap arriving later
                    // replies immediately instead of storing a result. The stored results are
                    // cleared after success so each is answered only once.
                    mapReady = true;
                    for (Result pending : mapReadyResults) {
                        pending.success(null);
                    }
                    mapReadyResults.clear();
                    // Sent with an empty map as its arguments, after all parked waitForMap replies
                    // have been answered.
                    invokeEvent("map#onLoaded", Collections.emptyMap());
                });

        // Camera callback for camera events
        CameraListenerCompat.registerCameraListener(tencentMap, new CameraListenerCompat.CameraCallback() {
            // The three camera callbacks share one payload shape, a map with a position entry
            // built by cameraPositionToMap, and send nothing when that returns null.
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                try {
                    // For example, a position with target (31.2, 121.5), zoom 12, bearing 0 and
                    // tilt 0 is sent as {position: {target: [31.2, 121.5], zoom: 12.0, bearing:
                    // 0.0, tilt: 0.0}}.
                    Map<String, Object> posMap = cameraPositionToMap(cameraPosition);
                    if (posMap != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("position", posMap);
                        invokeEvent("camera#onMove", event);
                    }
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMove: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                try {
                    Map<String, Object> posMap = cameraPositionToMap(cameraPosition);
                    if (posMap != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("position", posMap);
                        invokeEvent("camera#onMoveEnd", event);
                    }
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMoveEnd: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onCameraWillChange(CameraPosition cameraPosition) {
                // onCameraWillChange is reported as camera#onMoveStarted, onCameraChange as
                // camera#onMove and onCameraChangeFinished as camera#onMoveEnd.
                try {
                    Map<String, Object> posMap = cameraPositionToMap(cameraPosition);
                    if (posMap != null) {
                        Map<String, Object> event = new HashMap<>();
                        event.put("position", posMap);
                        invokeEvent("camera#onMoveStarted", event);
                    }
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMoveStarted: " + e.getMessage());
                    }
                }
            }
        });

        tencentMap.setOnMapClickListener(
                (latLng) -> {
                    try {
                        Map<String, Object> event = new HashMap<>();
                        // Positions go to Dart as a two-element double array in latitude,
                        // longitude order, the same order the handlers below read from Dart.
                        double[] position = new double[] {latLng.latitude, latLng.longitude};
                        event.put("position", position);
                        invokeEvent("map#onTap", event);
                    } catch (Exception e) {
                        if (PluginLog.isEnabled()) {
                            PluginLog.w("[FlutterTencentMap] Error in event map#onTap: " + e.getMessage());
                        }
                    }
                });

        tencentMap.setOnMapLongClickListener(
                (latLng) -> {
                    try {
                        Map<String, Object> event = new HashMap<>();
                        // Same payload shape as the tap event, under the map#onLongPress name.
                        double[] position = new double[] {latLng.latitude, latLng.longitude};
                        event.put("position", position);
                        invokeEvent("map#onLongPress", event);
                    } catch (Exception e) {
                        if (PluginLog.isEnabled()) {
                            PluginLog.w("[FlutterTencentMap] Error in event map#onLongPress: " + e.getMessage());
                        }
                    }
                });

        tencentMap.setOnMapPoiClickListener(
                (label) -> {
                    try {
                        // The listener stays installed whether or not POI touches are enabled; the
                        // flag is checked on each tap, so a later map#update takes effect without
                        // re-registering.
                        if (touchPoiEnabled) {
                            Map<String, Object> event = new HashMap<>();
                            // A null POI id or name is sent as an empty string, so Dart always
                            // receives two strings.
                            event.put("id", label.getPoiId() != null ? label.getPoiId() : "");
                            event.put("name", label.getName() != null ? label.getName() : "");
                            double[] position = new double[] {label.getPosition().latitude, label.getPosition().longitude};
                            event.put("position", position);
                            invokeEvent("map#onPoiTouched", event);
                        }
                    } catch (Exception e) {
                        if (PluginLog.isEnabled()) {
                            PluginLog.w("[FlutterTencentMap] Error in event map#onPoiTouched: " + e.getMessage());
                        }
                    }
                });

        tencentMap.setOnPolygonClickListener(
                (polygon, latLng) -> {
                    try {
                        // Polygon and polyline taps are handed to their controllers, which decide
                        // what to send to Dart; the tapped LatLng is not used.
                        if (polygonsController != null) {
                            polygonsController.onPolygonClick(polygon);
                        }
                    } catch (Exception e) {
                        if (PluginLog.isEnabled()) {
                            PluginLog.w("[FlutterTencentMap] Error in event polygon#onTap: " + e.getMessage());
                        }
                    }
                });

        tencentMap.setOnPolylineClickListener(
                (polyline, latLng) -> {
                    try {
                        if (polylinesController != null) {
                            polylinesController.onPolylineClick(polyline);
                        }
                    } catch (Exception e) {
                        if (PluginLog.isEnabled()) {
                            PluginLog.w("[FlutterTencentMap] Error in event polyline#onTap: " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends one event to Dart on this map's channel without registering a callback for any reply.
     */
    private void invokeEvent(@NonNull String method, @Nullable Object arguments) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", " + method);
        }
        methodChannel.invokeMethod(method, arguments);
    }

    /**
     * Fills methodHandlers with inline lambdas for map, camera, projection and location calls,
     * then creates the overlay controllers and registers them under their method names. Every
     * inline handler answers its Result, either at once or from a later callback, as
     * map#waitForMap and map#takeSnapshot do.
     */
    private void registerMethodHandlers() {
        methodHandlers.put(
                "map#waitForMap",
                (call, result) -> {
                    if (mapReady) {
                        result.success(null);
                    } else {
                        // Until the map loads, each reply is held here and answered by the
                        // map-loaded callback. If the map has already loaded, the reply is sent at
                        // once.
                        mapReadyResults.add(result);
                    }
                });

        methodHandlers.put(
                "map#update",
                (call, result) -> {
                    // applyRuntimeOptions changes only the keys present, so Dart can send just the
                    // options that differ from the current state.
                    Map<String, Object> options = call.argument("options");
                    if (options != null) {
                        applyRuntimeOptions(options);
                    }
                    // Success is sent even when no options map was provided.
                    result.success(null);
                });

        methodHandlers.put(
                "camera#move",
                (call, result) -> {
                    List<?> cameraUpdateJson = call.argument("cameraUpdate");
                    // A missing update is a no-op that still succeeds.
                    if (cameraUpdateJson == null) {
                        result.success(null);
                        return;
                    }
                    Boolean animated = call.argument("animated");
                    // Animation is on unless animated is explicitly false; a null value counts as
                    // true.
                    boolean shouldAnimate = animated == null || animated;
                    Integer duration = call.argument("duration");
                    // convertCameraUpdate returns null for an unknown type or a malformed update;
                    // then nothing moves, but the call still reports success.
                    CameraUpdate cameraUpdate = convertCameraUpdate(cameraUpdateJson);
                    if (cameraUpdate != null) {
                        if (shouldAnimate) {
                            // Animated moves last 250 ms when no duration is given. The null
                            // passed as the callback means the result is answered right away,
                            // before the animation finishes.
                            long durationMs = duration != null ? duration.longValue() : 250;
                            tencentMap.animateCamera(cameraUpdate, durationMs, null);
                        } else {
                            tencentMap.moveCamera(cameraUpdate);
                        }
                    }
                    result.success(null);
                });

        methodHandlers.put(
                "map#takeSnapshot",
                (call, result) -> {
                    // The result is answered inside the snapshot callback rather than by this
                    // lambda, so the Dart call completes only when the SDK delivers the bitmap.
                    tencentMap.snapshot(
                            bitmap -> {
                                // A null bitmap is reported as a null result rather than as an
                                // error.
                                if (bitmap == null) {
                                    result.success(null);
                                } else {
                                    ByteArrayOutputStream stream =
                                            new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality argument of 100 has no
                                    // effect; the encoded bytes go to Dart as a byte array.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    result.success(stream.toByteArray());
                                }
                            });
                });

        methodHandlers.put(
                "map#getVisibleRegion",
                (call, result) -> {
                    // Only the bounding box of the visible region is returned, as southwest and
                    // northeast [lat, lng] pairs.
                    LatLngBounds bounds = tencentMap.getProjection().getVisibleRegion().latLngBounds;
                    Map<String, Object> boundsMap = new HashMap<>();
                    boundsMap.put("southwest", new double[] {bounds.southwest.latitude, bounds.southwest.longitude});
                    boundsMap.put("northeast", new double[] {bounds.northeast.latitude, bounds.northeast.longitude});
                    result.success(boundsMap);
                });
        methodHandlers.put(
                "map#getScreenCoordinate",
                (call, result) -> {
                    // The argument is a bare [lat, lng] list rather than a map. Missing or
                    // non-numeric entries default to 0.0, so an unexpected argument projects the
                    // point (0, 0) instead of failing.
                    Object args = call.arguments;
                    double lat = 0.0;
                    double lng = 0.0;
                    if (args instanceof List) {
                        List<?> latLngJson = (List<?>) args;
                        if (latLngJson.size() > 0 && latLngJson.get(0) instanceof Number) {
                            lat = ((Number) latLngJson.get(0)).doubleValue();
                        }
                        if (latLngJson.size() > 1 && latLngJson.get(1) instanceof Number) {
                            lng = ((Number) latLngJson.get(1)).doubleValue();
                        }
                    }
                    Point screenPoint = tencentMap.getProjection().toScreenLocation(new LatLng(lat, lng));
                    Map<String, Object> screenMap = new HashMap<>();
                    // The projection works in physical pixels while Dart uses logical ones, so the
                    // result is divided by density; at density 3, a point at x = 300 px is
                    // returned as 100.0.
                    screenMap.put("x", (double) screenPoint.x / ConvertUtil.density);
                    screenMap.put("y", (double) screenPoint.y / ConvertUtil.density);
                    result.success(screenMap);
                });

        methodHandlers.put(
                "map#getLatLng",
                (call, result) -> {
                    Object args = call.arguments;
                    int x = 0;
                    int y = 0;
                    // Here the argument is a map with x and y in logical pixels; a missing value
                    // defaults to 0, the view's left or top edge.
                    if (args instanceof Map) {
                        Map<?, ?> argMap = (Map<?, ?>) args;
                        if (argMap.get("x") instanceof Number) {
                            // Logical pixels are multiplied by density and rounded to the nearest
                            // whole pixel; for example, x = 100.3 at density 2.75 gives 275.825,
                            // which rounds to 276.
                            x = Math.round(((Number) argMap.get("x")).floatValue() * ConvertUtil.density);
                        }
                        if (argMap.get("y") instanceof Number) {
                            y = Math.round(((Number) argMap.get("y")).floatValue() * ConvertUtil.density);
                        }
                    }

                    LatLng latLng = tencentMap.getProjection().fromScreenLocation(new Point(x, y));
                    result.success(new double[]{latLng.latitude, latLng.longitude});
                });

        methodHandlers.put(
                "map#getScreenCoordinates",
                (call, result) -> {
                    Object args = call.arguments;
                    // A non-list or empty argument returns an empty list without touching the
                    // projection.
                    if (!(args instanceof List) || ((List<?>) args).isEmpty()) {
                        result.success(new ArrayList<>());
                        return;
                    }
                    List<?> latLngsJson = (List<?>) args;
                    // The projection is fetched once and reused for every point in the batch.
                    Projection projection = tencentMap.getProjection();
                    List<Map<String, Object>> screenCoordinates = new ArrayList<>(latLngsJson.size());
                    // Output keeps the input order and length; an entry that is not a list is
                    // projected as (0, 0) rather than skipped.
                    for (Object item : latLngsJson) {
                        double lat = 0.0;
                        double lng = 0.0;
                        if (item instanceof List) {
                            List<?> latLngJson = (List<?>) item;
                            if (latLngJson.size() > 0 && latLngJson.get(0) instanceof Number) {
                                lat = ((Number) latLngJson.get(0)).doubleValue();
                            }
                            if (latLngJson.size() > 1 && latLngJson.get(1) instanceof Number) {
                                lng = ((Number) latLngJson.get(1)).doubleValue();
                            }
                        }
                        Point screenPoint = projection.toScreenLocation(new LatLng(lat, lng));
                        Map<String, Object> screenMap = new HashMap<>();
                        screenMap.put("x", (double) screenPoint.x / ConvertUtil.density);
                        screenMap.put("y", (double) screenPoint.y / ConvertUtil.density);
                        screenCoordinates.add(screenMap);
                    }
                    result.success(screenCoordinates);
                });

        methodHandlers.put(
                "map#getLatLngs",
                (call, result) -> {
                    Object args = call.arguments;
                    if (!(args instanceof List) || ((List<?>) args).isEmpty()) {
                        result.success(new ArrayList<>());
                        return;
                    }
                    List<?> screenCoordinatesJson = (List<?>) args;
                    Projection projection = tencentMap.getProjection();
                    List<double[]> latLngs = new ArrayList<>(screenCoordinatesJson.size());
                    // An entry that is not a map, or that lacks a numeric x or y, is read as 0 on
                    // that axis, so the output always has one [lat, lng] per input entry.
                    for (Object item : screenCoordinatesJson) {
                        int x = 0;
                        int y = 0;
                        if (item instanceof Map) {
                            Map<?, ?> screenMap = (Map<?, ?>) item;
                            if (screenMap.get("x") instanceof Number) {
                                x = Math.round(((Number) screenMap.get("x")).floatValue() * ConvertUtil.density);
                            }
                            if (screenMap.get("y") instanceof Number) {
                                y = Math.round(((Number) screenMap.get("y")).floatValue() * ConvertUtil.density);
                            }
                        }
                        LatLng latLng = projection.fromScreenLocation(new Point(x, y));
                        latLngs.add(new double[]{latLng.latitude, latLng.longitude});
                    }
                    result.success(latLngs);
                });

        methodHandlers.put(
                "location#update",
                (call, result) -> {
                    // Locations are delivered only while the SDK has activated this source, which
                    // needs my-location enabled through options; otherwise the update is dropped
                    // and success is still returned.
                    if (locationChangedListener != null) {
                        Map<String, Object> locationMap = call.argument("location");
                        if (locationMap != null) {
                            // The provider name is fixed. Fields absent from the map keep the
                            // values of a new Location, so a map holding only latLng yields zero
                            // accuracy, bearing, speed and altitude.
                            Location location = new Location("flutter");
                            List<?> latLng = locationMap.get("latLng") instanceof List
                                    ? (List<?>) locationMap.get("latLng")
                                    : null;
                            // Coordinates are set only when latLng has at least two entries;
                            // otherwise the location passed on keeps latitude and longitude at 0.
                            if (latLng != null && latLng.size() >= 2) {
                                location.setLatitude(((Number) latLng.get(0)).doubleValue());
                                location.setLongitude(((Number) latLng.get(1)).doubleValue());
                            }
                            if (locationMap.get("accuracy") instanceof Number) {
                                location.setAccuracy(((Number) locationMap.get("accuracy")).floatValue());
                            }
                            if (locationMap.get("bearing") instanceof Number) {
                                location.setBearing(((Number) locationMap.get("bearing")).floatValue());
                            }
                            if (locationMap.get("speed") instanceof Number) {
                                location.setSpeed(((Number) locationMap.get("speed")).floatValue());
                            }
                            if (locationMap.get("altitude") instanceof Number) {
                                location.setAltitude(((Number) locationMap.get("altitude")).doubleValue());
                            }
                            locationChangedListener.onLocationChanged(location);
                        }
                    }
                    result.success(null);
                });

        // The controllers share this view's channel, map and id. Each is stored as the handler for
        // its method names and also kept in a field for the click listeners.
        polygonsController = new PolygonsController(methodChannel, tencentMap, mapId);
        circlesController = new CirclesController(methodChannel, tencentMap, mapId);
        methodHandlers.put("polygons#update", polygonsController);
        methodHandlers.put("circles#update", circlesController);

        arcsController = new ArcsController(methodChannel, tencentMap, mapId);
        methodHandlers.put("arcs#update", arcsController);

        polylinesController = new PolylinesController(methodChannel, tencentMap, mapId);
        methodHandlers.put("polylines#update", polylinesController);

        markersController = new MarkersController(methodChannel, tencentMap, mapId);
        methodHandlers.put("markers#update", markersController);
        // One markers controller instance is registered under three method names, so it receives
        // calls for all three.
        methodHandlers.put("markers#showInfoWindow", markersController);
        methodHandlers.put("markers#hideInfoWindow", markersController);
    }

    @Override
    @NonNull
    public View getView() {
        // Returns the same view for the whole life of this object.
        return mapView;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull Result result) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android onMethodCall: mapId=" + mapId + ", method=" + methodCall.method);
        }
        // Lookup is by the exact method string; a name with no handler gets notImplemented rather
        // than an error.
        MyMethodCallHandler handler = methodHandlers.get(methodCall.method);
        if (handler != null) {
            handler.doMethodCall(methodCall, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void dispose() {
        // Tears down in this order: forget the location listener, unhook map listeners, stop
        // observing the lifecycle, detach the channel handler, then destroy the map view. Errors
        // while removing listeners are swallowed so that the view is still destroyed.
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView disposed: mapId=" + mapId);
        }
        // Once the listener and flag are cleared here, any later location#update is dropped.
        locationChangedListener = null;
        locationSourceSet = false;
        if (tencentMap != null) {
            try {
                tencentMap.setOnCameraChangeListener(null);
                tencentMap.setOnMapClickListener(null);
                tencentMap.setOnMapLongClickListener(null);
                tencentMap.setOnMapPoiClickListener(null);
                tencentMap.setOnMarkerClickListener(null);
                tencentMap.setOnMarkerDragListener(null);
                tencentMap.setOnInfoWindowClickListener(null);
                tencentMap.setOnPolygonClickListener(null);
                tencentMap.setOnPolylineClickListener(null);
            } catch (Exception ignored) {
            }
        }
        // Removing the observer means a later lifecycle destroy does not reach dispose again
        // through onDestroy.
        Lifecycle lifecycle = lifecycleProvider.getLifecycle();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        // After this, Dart calls on this channel find no handler on this side.
        methodChannel.setMethodCallHandler(null);
        // The map view is destroyed last, once nothing else in this method still uses it.
        mapView.onDestroy();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Called by the SDK once this object is the location source and my-location is on; the
        // listener stored here is what location#update feeds.
        this.locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // After deactivate, incoming location#update calls are dropped until activate runs again.
        this.locationChangedListener = null;
    }

    // LifecycleObserver
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Resume, pause and stop are forwarded as the host lifecycle reports them; create and
        // start are not overridden, so nothing is forwarded for those.
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView resumed: mapId=" + mapId);
        }
        mapView.onResume();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView paused: mapId=" + mapId);
        }
        mapView.onPause();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        mapView.onStop();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // The host's destroy runs the full dispose, so the map view is torn down even if Flutter
        // has not yet disposed the platform view.
        dispose();
    }


    /**
     * Applies a partial options map from creation args or map#update: each key is acted on only if
     * present, so absent keys leave their setting unchanged. Values are loosely typed, and the
     * per-key rules below decide what null or an unexpected type means.
     */
    private void applyRuntimeOptions(@NonNull Map<?, ?> options) {
        if (options.containsKey("mapType")) {
            Object mapTypeObj = options.get("mapType");
            // A non-numeric mapType falls back to index 0 before ConvertUtil maps the index to the
            // SDK type.
            int mapTypeIndex = mapTypeObj instanceof Number ? ((Number) mapTypeObj).intValue() : 0;
            tencentMap.setMapType(ConvertUtil.toNativeMapType(mapTypeIndex));
        }
        if (options.containsKey("compassEnabled")) {
            // Compass and traffic are turned on only by an explicit true; null or any other value
            // turns them off.
            tencentMap.getUiSettings().setCompassEnabled(Boolean.TRUE.equals(options.get("compassEnabled")));
        }
        if (options.containsKey("scaleEnabled")) {
            Object scaleObj = options.get("scaleEnabled");
            // For scale, the rotate, scroll, zoom and tilt gestures, buildings and touchPoi, a
            // null value means enabled and only a non-null value other than true disables. For
            // example, {scaleEnabled: null} shows the scale and {scaleEnabled: false} hides it.
            boolean scaleEnabled = scaleObj == null || Boolean.TRUE.equals(scaleObj);
            tencentMap.getUiSettings().setScaleViewEnabled(scaleEnabled);
        }
        if (options.containsKey("rotateGesturesEnabled")) {
            Object rotateObj = options.get("rotateGesturesEnabled");
            boolean rotateEnabled = rotateObj == null || Boolean.TRUE.equals(rotateObj);
            tencentMap.getUiSettings().setRotateGesturesEnabled(rotateEnabled);
        }
        if (options.containsKey("scrollGesturesEnabled")) {
            Object scrollObj = options.get("scrollGesturesEnabled");
            boolean scrollEnabled = scrollObj == null || Boolean.TRUE.equals(scrollObj);
            tencentMap.getUiSettings().setScrollGesturesEnabled(scrollEnabled);
        }
        if (options.containsKey("zoomGesturesEnabled")) {
            Object zoomGesturesObj = options.get("zoomGesturesEnabled");
            boolean zoomEnabled = zoomGesturesObj == null || Boolean.TRUE.equals(zoomGesturesObj);
            tencentMap.getUiSettings().setZoomGesturesEnabled(zoomEnabled);
        }
        if (options.containsKey("tiltGesturesEnabled")) {
            Object tiltGesturesObj = options.get("tiltGesturesEnabled");
            boolean tiltGesturesEnabled = tiltGesturesObj == null || Boolean.TRUE.equals(tiltGesturesObj);
            tencentMap.getUiSettings().setTiltGesturesEnabled(tiltGesturesEnabled);
        }
        if (options.containsKey("trafficEnabled")) {
            tencentMap.setTrafficEnabled(Boolean.TRUE.equals(options.get("trafficEnabled")));
        }
        if (options.containsKey("buildingsEnabled")) {
            Object buildingsEnabledObj = options.get("buildingsEnabled");
            boolean buildingsEnabled =
                    buildingsEnabledObj == null || Boolean.TRUE.equals(buildingsEnabledObj);
            // The 3D effect and building display both follow the same flag.
            tencentMap.setBuilding3dEffectEnable(buildingsEnabled);
            tencentMap.showBuilding(buildingsEnabled);
        }
        if (options.containsKey("labelsEnabled")) {
            Object labelsEnabledObj = options.get("labelsEnabled");
            // A null labelsEnabled leaves POI labels as they are, unlike the null-means-enabled
            // options above.
            if (labelsEnabledObj != null) {
                tencentMap.setPoisEnabled(Boolean.TRUE.equals(labelsEnabledObj));
            }
        }
        if (options.containsKey("customStyleOptions")) {
            Object customStyleObj = options.get("customStyleOptions");
            if (customStyleObj instanceof Map) {
                Map<?, ?> customStyle = (Map<?, ?>) customStyleObj;
                // A custom style is used only when enabled is exactly true and styleId is present
                // and numeric; every other shape, a non-map value included, resets the style to 0.
                if (Boolean.TRUE.equals(customStyle.get("enabled"))
                        && customStyle.containsKey("styleId")) {
                    Object styleIdObj = customStyle.get("styleId");
                    if (styleIdObj instanceof Number) {
                        tencentMap.setMapStyle(((Number) styleIdObj).intValue());
                    } else {
                        tencentMap.setMapStyle(0);
                    }
                } else {
                    tencentMap.setMapStyle(0);
                }
            } else {
                tencentMap.setMapStyle(0);
            }
        }
        if (options.containsKey("touchPoiEnabled")) {
            Object touchPoiObj = options.get("touchPoiEnabled");
            // Only the field changes here; the POI listener reads it on each tap.
            touchPoiEnabled = touchPoiObj == null || Boolean.TRUE.equals(touchPoiObj);
        }
        if (options.containsKey("minMaxZoomPreference")) {
            Object zoomPrefObj = options.get("minMaxZoomPreference");
            if (zoomPrefObj instanceof List) {
                List<?> zoomPrefJson = (List<?>) zoomPrefObj;
                // A two-element list sets both limits, using 3 or 22 for a non-numeric entry. A
                // non-list value, null included, resets them to 3 and 20, and a list of any other
                // length changes nothing. Values are truncated to int, so [3.9, 18.5] sets 3 and
                // 18.
                if (zoomPrefJson.size() == 2) {
                    int minZoom = zoomPrefJson.get(0) instanceof Number ? ((Number) zoomPrefJson.get(0)).intValue() : 3;
                    int maxZoom = zoomPrefJson.get(1) instanceof Number ? ((Number) zoomPrefJson.get(1)).intValue() : 22;
                    tencentMap.setMinZoomLevel(minZoom);
                    tencentMap.setMaxZoomLevel(maxZoom);
                }
            } else {
                tencentMap.setMinZoomLevel(3);
                tencentMap.setMaxZoomLevel(20);
            }
        }
        if (options.containsKey("limitBounds")) {
            Object boundsObj = options.get("limitBounds");
            // A non-list value such as null removes the restriction. A list is used only if it
            // holds two lists, read as [lat, lng] for southwest and then northeast, and applied
            // with FIT_WIDTH.
            if (boundsObj instanceof List) {
                List<?> boundsJson = (List<?>) boundsObj;
                if (boundsJson.size() == 2
                        && boundsJson.get(0) instanceof List
                        && boundsJson.get(1) instanceof List) {
                    List<?> sw = (List<?>) boundsJson.get(0);
                    List<?> ne = (List<?>) boundsJson.get(1);
                    tencentMap.setRestrictBounds(
                            new LatLngBounds(
                                    new LatLng(((Number) sw.get(0)).doubleValue(), ((Number) sw.get(1)).doubleValue()),
                                    new LatLng(((Number) ne.get(0)).doubleValue(), ((Number) ne.get(1)).doubleValue())),
                            RestrictBoundsFitMode.FIT_WIDTH);
                }
            } else {
                tencentMap.setRestrictBounds(null, RestrictBoundsFitMode.FIT_WIDTH);
            }
        }
        if (options.containsKey("myLocationStyleOptions")) {
            Object locationStyleObj = options.get("myLocationStyleOptions");
            if (locationStyleObj instanceof Map) {
                Map<?, ?> locationStyle = (Map<?, ?>) locationStyleObj;
                boolean enabled = Boolean.TRUE.equals(locationStyle.get("enabled"));
                if (enabled) {
                    // The location source is installed once and kept; turning my-location off
                    // later only disables the layer and leaves this object as the source.
                    if (!locationSourceSet) {
                        tencentMap.setLocationSource(this);
                        locationSourceSet = true;
                    }
                    // A fresh style is built on each call, so style fields omitted from this map
                    // return to MyLocationStyle defaults instead of keeping earlier values.
                    MyLocationStyle myLocationStyle =
                            new MyLocationStyle();
                    Object myLocationTypeObj = locationStyle.get("myLocationType");
                    if (myLocationTypeObj instanceof Number) {
                        myLocationStyle.myLocationType(((Number) myLocationTypeObj).intValue());
                    } else {
                        // The type defaults to 1 when it is absent or not a number.
                        myLocationStyle.myLocationType(1);
                    }
                    Object circleFillColorObj = locationStyle.get("circleFillColor");
                    if (circleFillColorObj instanceof Number) {
                        myLocationStyle.fillColor(((Number) circleFillColorObj).intValue());
                    }
                    Object circleStrokeColorObj = locationStyle.get("circleStrokeColor");
                    if (circleStrokeColorObj instanceof Number) {
                        myLocationStyle.strokeColor(((Number) circleStrokeColorObj).intValue());
                    }
                    Object circleStrokeWidthObj = locationStyle.get("circleStrokeWidth");
                    if (circleStrokeWidthObj instanceof Number) {
                        // The stroke width goes through ConvertUtil.toPhysicalPixelsInt before
                        // reaching the style, while the fill and stroke colors above are passed as
                        // plain ints.
                        myLocationStyle.strokeWidth(ConvertUtil.toPhysicalPixelsInt(circleStrokeWidthObj));
                    }
                    Object iconBitmapDescriptor = locationStyle.get("icon");
                    // An icon that ConvertUtil cannot turn into a descriptor is skipped, leaving
                    // the style without a custom icon.
                    if (iconBitmapDescriptor != null) {
                        BitmapDescriptor descriptor =
                                ConvertUtil.toBitmapDescriptor(iconBitmapDescriptor);
                        if (descriptor != null) {
                            myLocationStyle.icon(descriptor);
                        }
                    }
                    tencentMap.setMyLocationStyle(myLocationStyle);
                }
                // Called whether enabled is true or false, so false hides the layer without
                // building a new style.
                tencentMap.setMyLocationEnabled(enabled);
            } else {
                // A non-map value, null included, turns the my-location layer off.
                tencentMap.setMyLocationEnabled(false);
            }
        }
        if (options.containsKey("logoPositionOptions")) {
            Object logoPositionObj = options.get("logoPositionOptions");
            if (logoPositionObj instanceof Map) {
                Map<?, ?> logoPosition = (Map<?, ?>) logoPositionObj;
                int anchorIdx = logoPosition.get("anchor") instanceof Number
                        ? ((Number) logoPosition.get("anchor")).intValue()
                        : 1;
                // Dart anchor index to SDK logo position
                int tencentAnchor;
                // Dart indexes 0 and 1 pass through unchanged, 2 and 3 swap, and any other value
                // falls back to 1, the same as a missing anchor. For example, anchor 2 becomes SDK
                // position 3.
                switch (anchorIdx) {
                    case 0: tencentAnchor = 0; break;
                    case 1: tencentAnchor = 1; break;
                    case 2: tencentAnchor = 3; break;
                    case 3: tencentAnchor = 2; break;
                    default: tencentAnchor = 1;
                }
                Object offsetObj = logoPosition.get("offset");
                int offsetX = 0, offsetY = 0;
                if (offsetObj instanceof List) {
                    List<?> offsetJson = (List<?>) offsetObj;
                    if (offsetJson.size() >= 2) {
                        // Each offset goes through ConvertUtil.toPhysicalPixelsInt. An offset list
                        // shorter than two entries, or a non-list offset, leaves both values at 0,
                        // and a non-numeric entry leaves its own value at 0.
                        offsetX = offsetJson.get(0) instanceof Number ? ConvertUtil.toPhysicalPixelsInt(offsetJson.get(0)) : 0;
                        offsetY = offsetJson.get(1) instanceof Number ? ConvertUtil.toPhysicalPixelsInt(offsetJson.get(1)) : 0;
                    }
                }
                // The SDK array receives offsetY first and offsetX second, the reverse of the
                // order in the Dart offset list.
                tencentMap.getUiSettings().setLogoPosition(tencentAnchor, new int[]{offsetY, offsetX});
            } else {
                // A non-map value resets the logo to position 1 with no offset.
                tencentMap.getUiSettings().setLogoPosition(
                        1,
                        new int[]{0, 0});
            }
        }
    }

    /**
     * Decodes Dart's [type, args...] list into an SDK CameraUpdate. It returns null for an empty
     * list, a non-string type, an unknown type or a rejected argument shape, and camera#move then
     * skips the move.
     */
    @Nullable
    private CameraUpdate convertCameraUpdate(@NonNull List<?> cameraUpdateJson) {
        if (cameraUpdateJson.isEmpty()) {
            return null;
        }
        Object typeObj = cameraUpdateJson.get(0);
        if (!(typeObj instanceof String)) {
            return null;
        }
        String type = (String) typeObj;
        switch (type) {
            case "newCameraPosition":
                {
                    Object cameraPositionObj = cameraUpdateJson.get(1);
                    if (!(cameraPositionObj instanceof Map)) {
                        return null;
                    }
                    Map<?, ?> cameraPositionMap = (Map<?, ?>) cameraPositionObj;
                    List<?> target =
                            cameraPositionMap.get("target") instanceof List
                                    ? (List<?>) cameraPositionMap.get("target")
                                    : null;
                    // A target with fewer than two entries rejects the whole update, unlike the
                    // initial camera in the constructor, which skips only a target whose length is
                    // not exactly two and otherwise falls back per coordinate.
                    if (target == null || target.size() < 2) {
                        return null;
                    }
                    float zoom =
                            cameraPositionMap.get("zoom") instanceof Number
                                    ? ((Number) cameraPositionMap.get("zoom")).floatValue()
                                    : 10.0f;
                    float bearing =
                            cameraPositionMap.get("bearing") instanceof Number
                                    ? ((Number) cameraPositionMap.get("bearing")).floatValue()
                                    : 0.0f;
                    float tilt =
                            cameraPositionMap.get("tilt") instanceof Number
                                    ? ((Number) cameraPositionMap.get("tilt")).floatValue()
                                    : 0.0f;
                    return CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder()
                                    .target(
                                            new LatLng(
                                                    ((Number) target.get(0)).doubleValue(),
                                                    ((Number) target.get(1)).doubleValue()))
                                    .zoom(zoom)
                                    .bearing(bearing)
                                    .tilt(tilt)
                                    .build());
                }
            case "newLatLng":
                {
                    Object latLngObj = cameraUpdateJson.get(1);
                    if (!(latLngObj instanceof List)) {
                        return null;
                    }
                    List<?> latLng = (List<?>) latLngObj;
                    return CameraUpdateFactory.newLatLng(
                            new LatLng(
                                    ((Number) latLng.get(0)).doubleValue(),
                                    ((Number) latLng.get(1)).doubleValue()));
                }
            case "newLatLngZoom":
                {
                    Object latLngObj = cameraUpdateJson.get(1);
                    if (!(latLngObj instanceof List)) {
                        return null;
                    }
                    List<?> latLng = (List<?>) latLngObj;
                    // The zoom is the third list element, outside the LatLng list; without it,
                    // zoom defaults to 10.
                    float zoom =
                            cameraUpdateJson.size() > 2 && cameraUpdateJson.get(2) instanceof Number
                                    ? ((Number) cameraUpdateJson.get(2)).floatValue()
                                    : 10.0f;
                    return CameraUpdateFactory.newLatLngZoom(
                            new LatLng(
                                    ((Number) latLng.get(0)).doubleValue(),
                                    ((Number) latLng.get(1)).doubleValue()),
                            zoom);
                }
            case "newLatLngBounds":
                {
                    Object boundsObj = cameraUpdateJson.get(1);
                    if (!(boundsObj instanceof List)) {
                        return null;
                    }
                    List<?> boundsList = (List<?>) boundsObj;
                    // Bounds arrive as [southwest, northeast], each a [lat, lng] list, and both
                    // must be lists for the update to be built.
                    if (boundsList.size() < 2
                            || !(boundsList.get(0) instanceof List)
                            || !(boundsList.get(1) instanceof List)) {
                        return null;
                    }
                    List<?> sw = (List<?>) boundsList.get(0);
                    List<?> ne = (List<?>) boundsList.get(1);
                    
                    LatLngBounds bounds = new LatLngBounds(
                            new LatLng(((Number) sw.get(0)).doubleValue(), ((Number) sw.get(1)).doubleValue()),
                            new LatLng(((Number) ne.get(0)).doubleValue(), ((Number) ne.get(1)).doubleValue()));
                    
                    if (cameraUpdateJson.size() > 2 && cameraUpdateJson.get(2) instanceof List) {
                        List<?> paddingList = (List<?>) cameraUpdateJson.get(2);
                        // Padding is used only with exactly four entries; otherwise the bounds are
                        // fitted with zero padding. The entries are passed in index order 1, 3, 0,
                        // 2, each through ConvertUtil.toPhysicalPixelsInt.
                        if (paddingList.size() == 4) {
                            // Bounds with padding, converted to physical pixels
                            return CameraUpdateFactory.newLatLngBoundsRect(
                                    bounds,
                                    ConvertUtil.toPhysicalPixelsInt(paddingList.get(1)),
                                    ConvertUtil.toPhysicalPixelsInt(paddingList.get(3)),
                                    ConvertUtil.toPhysicalPixelsInt(paddingList.get(0)),
                                    ConvertUtil.toPhysicalPixelsInt(paddingList.get(2))
                            );
                        }
                    }
                    return CameraUpdateFactory.newLatLngBounds(bounds, 0);
                }
            case "zoomIn":
                // zoomIn and zoomOut take no arguments and change the zoom relative to the current
                // camera.
                return CameraUpdateFactory.zoomIn();
            case "zoomOut":
                return CameraUpdateFactory.zoomOut();
            case "zoomTo":
                {
                    // zoomTo reads its level from element 1 and defaults to 10 when that is
                    // missing or not a number.
                    float zoom =
                            cameraUpdateJson.size() > 1 && cameraUpdateJson.get(1) instanceof Number
                                    ? ((Number) cameraUpdateJson.get(1)).floatValue()
                                    : 10.0f;
                    return CameraUpdateFactory.zoomTo(zoom);
                }
            // Element 1 is the horizontal and element 2 the vertical scroll distance, each passed
            // through ConvertUtil.toPhysicalPixels; a missing or non-numeric entry means no scroll
            // on that axis.
            case "scrollBy":
                {
                    // Type-safe conversion from Object to float
                    float dx =
                            cameraUpdateJson.size() > 1 && cameraUpdateJson.get(1) instanceof Number
                                    ? ConvertUtil.toPhysicalPixels(cameraUpdateJson.get(1))
                                    : 0.0f;
                    float dy =
                            cameraUpdateJson.size() > 2 && cameraUpdateJson.get(2) instanceof Number
                                    ? ConvertUtil.toPhysicalPixels(cameraUpdateJson.get(2))
                                    : 0.0f;
                    return CameraUpdateFactory.scrollBy(dx, dy);
                }
            default:
                return null;
        }
    }

    /**
     * Converts an SDK camera position into the map sent with camera events and returns null when
     * the position or its target is missing, so the callers skip the event. Float fields are
     * widened to double.
     */
    @Nullable
    private Map<String, Object> cameraPositionToMap(CameraPosition position) {
        if (position == null || position.target == null) return null;

        Map<String, Object> map = new HashMap<>();
        map.put("bearing", (double) position.bearing);

        LatLng target = position.target;
        // The target is sent as [lat, lng], matching every other coordinate on this channel.
        double[] targetArray = {target.latitude, target.longitude};
        map.put("target", targetArray);

        map.put("tilt", (double) position.tilt);
        map.put("zoom", (double) position.zoom);
        return map;
    }
}
