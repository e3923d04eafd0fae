/*
 * Mirrors Dart-side markers onto a TencentMap and reports marker events back over the method
 * channel. An update call applies add, change and remove lists in that order, and two further
 * calls show or hide a marker's info window. idToController finds a marker by its Dart id.
 * sdkIdToDartId lets the listeners installed in the constructor turn an SDK marker back into its
 * Dart id for tap, drag, info window tap and collision events. Clockwise, collision relation and
 * collision types are never edited in place: a change to any of them removes the marker and adds a
 * new one.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelationUnit;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * MarkersController - 腾讯地图 标注物管理控制器
 */
public class MarkersController implements MyMethodCallHandler {
    
    /**
     * Maps a Dart marker id to the controller of its current SDK marker.
     */
    private final Map<String, TencentMarkerController> idToController = new HashMap<>();
    private final MethodChannel methodChannel;
    /**
     * Maps an SDK marker id to its Dart id. Every listener looks the marker up here and sends
     * nothing when it is not found, so untracked markers produce no events.
     */
    private final Map<String, String> sdkIdToDartId = new HashMap<>();
    private final TencentMap tencentMap;
    private final int mapId;

    public MarkersController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
        // Listeners are installed before any marker exists, so events from the first added marker
        // are already reported.
        setupListeners();
    }
    
    /**
     * Entries without a markerId, or that addMarker returns as null, are skipped. Adding an id
     * that is already tracked replaces its map entry and leaves the earlier marker on the map
     * untracked.
     */
    private void addMarkers(List<Map<String, Object>> markersToAdd) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addMarkers: mapId=" + mapId + ", count=" + markersToAdd.size());
        }
        for (Map<String, Object> markerMap : markersToAdd) {
            String markerIdParam = (String) markerMap.get("markerId");
            if (markerIdParam == null) {
                continue;
            }
            
            TencentMarkerBuilder builder = new TencentMarkerBuilder();
            ConvertUtil.interpretMarkerOptions(markerMap, builder);
            MarkerOptions options = builder.build();
            Marker marker = tencentMap.addMarker(options);
            if (marker == null) {
                continue;
            }
            
            // Clickable, scale and fixing point are applied to the created Marker directly rather
            // than through the options.
            if (markerMap.containsKey("clickable")) {
                Object clickableObj = markerMap.get("clickable");
                if (clickableObj instanceof Boolean) {
                    marker.setClickable((Boolean) clickableObj);
                }
            }
            
            if (markerMap.containsKey("scale")) {
                Object scaleObj = markerMap.get("scale");
                if (scaleObj instanceof List) {
                    List scaleList = (List) scaleObj;
                    // Only the first two entries are read: [2, 0.5] gives scaleX 2 and scaleY 0.5.
                    // A shorter list leaves the scale untouched.
                    if (scaleList.size() >= 2) {
                        float scaleX = ConvertUtil.toFloat(scaleList.get(0));
                        float scaleY = ConvertUtil.toFloat(scaleList.get(1));
                        marker.setScale(scaleX, scaleY);
                    }
                }
            }
            
            // The fixing point can be enabled without coordinates; they are set only when the
            // builder holds them too.
            if (builder.isFixingPointEnable()) {
                marker.setFixingPointEnable(true);
                if (builder.hasFixingPoint()) {
                    marker.setFixingPoint(builder.getFixingPointX(), builder.getFixingPointY());
                }
            }
            
            // These three values are recorded on the controller so that changeMarkers can compare
            // against them. Keys absent here leave the controller's own defaults in place.
            TencentMarkerController controller = new TencentMarkerController(marker);
            if (markerMap.containsKey("clockwise")) {
                Object clockwiseObj = markerMap.get("clockwise");
                if (clockwiseObj instanceof Boolean) {
                    controller.setClockwise((Boolean) clockwiseObj);
                }
            }
            if (markerMap.containsKey("collisionRelation")) {
                MarkerCollisionRelation rel = parseCollisionRelation(markerMap.get("collisionRelation"));
                controller.setCollisionRelation(rel);
            }
            if (markerMap.containsKey("collisionTypes")) {
                MarkerCollisionItem[] items = parseCollisionTypes(markerMap.get("collisionTypes"));
                controller.setCollisions(items);
            }
            idToController.put(markerIdParam, controller);
            sdkIdToDartId.put(marker.getId(), markerIdParam);
        }
    }
    
    /**
     * Decides for each marker between an in-place update and a full rebuild. Null or unknown ids
     * are skipped.
     */
    private void changeMarkers(List<Map<String, Object>> markersToChange) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changeMarkers: mapId=" + mapId + ", count=" + markersToChange.size());
        }
        for (Map<String, Object> markerMap : markersToChange) {
            String markerId = (String) markerMap.get("markerId");
            if (markerId == null) {
                continue;
            }
            
            TencentMarkerController markerController = idToController.get(markerId);
            if (markerController == null) {
                continue;
            }
            
            boolean needRecreateForRendering = false;
            
            if (markerMap.containsKey("clockwise")) {
                Object clockwiseObj = markerMap.get("clockwise");
                if (clockwiseObj instanceof Boolean) {
                    boolean newClockwise = (Boolean) clockwiseObj;
                    // A non-Boolean clockwise value is ignored and cannot force a rebuild.
                    if (newClockwise != markerController.getClockwise()) {
                        needRecreateForRendering = true;
                    }
                }
            }
            if (markerMap.containsKey("collisionRelation")) {
                // Enum constants are compared by identity. A stored ALONE and an incoming 1
                // (parsed to TOGETHER) force a rebuild, while an incoming 0 or 2 (both parsed to
                // ALONE) do not.
                if (parseCollisionRelation(markerMap.get("collisionRelation")) != markerController.getCollisionRelation()) {
                    needRecreateForRendering = true;
                }
            }
            if (markerMap.containsKey("collisionTypes")) {
                MarkerCollisionItem[] newItems = parseCollisionTypes(markerMap.get("collisionTypes"));
                if (!markerController.collisionItemsEquals(newItems)) {
                    needRecreateForRendering = true;
                }
            }
            
            // Nothing that needs a rebuild changed, so the live marker is updated through its
            // controller and keeps its SDK id.
            if (!needRecreateForRendering) {
                ConvertUtil.interpretMarkerOptions(markerMap, markerController);
                continue;
            }

            // The old SDK id and the info window state are read before remove: the id must leave
            // the reverse map, and the state decides whether the window is reopened on the
            // replacement.
            String oldMarkerId = markerController.getMarker().getId();
            boolean wasInfoWindowShown = markerController.getMarker().isInfoWindowShown();
            markerController.remove();
            sdkIdToDartId.remove(oldMarkerId);
            
            TencentMarkerBuilder builder = new TencentMarkerBuilder();
            ConvertUtil.interpretMarkerOptions(markerMap, builder);
            MarkerOptions options = builder.build();
            Marker marker = tencentMap.addMarker(options);
            // If the map refuses the new marker, the Dart id is dropped and later calls for it are
            // ignored.
            if (marker == null) {
                idToController.remove(markerId);
                continue;
            }
            // These post-creation steps are the same as in addMarkers.
            if (markerMap.containsKey("clickable")) {
                Object clickableObj = markerMap.get("clickable");
                if (clickableObj instanceof Boolean) {
                    marker.setClickable((Boolean) clickableObj);
                }
            }
            if (markerMap.containsKey("scale")) {
                Object scaleObj = markerMap.get("scale");
                if (scaleObj instanceof List) {
                    List scaleList = (List) scaleObj;
                    if (scaleList.size() >= 2) {
                        marker.setScale(ConvertUtil.toFloat(scaleList.get(0)), ConvertUtil.toFloat(scaleList.get(1)));
                    }
                }
            }
            if (builder.isFixingPointEnable()) {
                marker.setFixingPointEnable(true);
                if (builder.hasFixingPoint()) {
                    marker.setFixingPoint(builder.getFixingPointX(), builder.getFixingPointY());
                }
            }
            
            // The new controller receives only the keys present in this update. A collision or
            // clockwise value left out now reverts to the controller default instead of carrying
            // over from the old marker.
            TencentMarkerController newController = new TencentMarkerController(marker);
            if (markerMap.containsKey("clockwise")) {
                Object clockwiseObj = markerMap.get("clockwise");
                if (clockwiseObj instanceof Boolean) {
                    newController.setClockwise((Boolean) clockwiseObj);
                }
            }
            if (markerMap.containsKey("collisionRelation")) {
                newController.setCollisionRelation(parseCollisionRelation(markerMap.get("collisionRelation")));
            }
            if (markerMap.containsKey("collisionTypes")) {
                newController.setCollisions(parseCollisionTypes(markerMap.get("collisionTypes")));
            }
            idToController.put(markerId, newController);
            sdkIdToDartId.put(marker.getId(), markerId);
            
            // The window is reopened only after both maps point at the new marker.
            if (wasInfoWindowShown) {
                marker.showInfoWindow();
            }
        }
    }
    
    /**
     * Null or unknown ids do nothing.
     */
    private void hideInfoWindow(String markerId) {
        if (markerId == null) return;
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android markers#hideInfoWindow: mapId=" + mapId + ", markerId=" + markerId);
        }
        TencentMarkerController markerController = idToController.get(markerId);
        if (markerController != null) {
            markerController.getMarker().hideInfoWindow();
        }
    }

    /**
     * Only 1 maps to TOGETHER; 0, 2 or any other int from ConvertUtil.toInt gives ALONE.
     */
    public static MarkerCollisionRelation parseCollisionRelation(Object relationObj) {
        int rel = ConvertUtil.toInt(relationObj);
        if (rel == 1) {
            return MarkerCollisionRelation.TOGETHER;
        }
        return MarkerCollisionRelation.ALONE;
    }

    /**
     * The output has one item per input element, so [1, 0, 3] becomes [MARKER, POI, POI]. A
     * non-list or an empty list yields the single item NONE, so the array is never empty.
     */
    public static MarkerCollisionItem[] parseCollisionTypes(Object typesObj) {
        if (!(typesObj instanceof List)) {
            return new MarkerCollisionItem[]{MarkerCollisionItem.NONE};
        }
        List typesList = (List) typesObj;
        if (typesList.isEmpty()) {
            return new MarkerCollisionItem[]{MarkerCollisionItem.NONE};
        }
        MarkerCollisionItem[] result = new MarkerCollisionItem[typesList.size()];
        for (int i = 0; i < typesList.size(); i++) {
            int t = ConvertUtil.toInt(typesList.get(i));
            result[i] = (t == 1) ? MarkerCollisionItem.MARKER : MarkerCollisionItem.POI;
        }
        return result;
    }

    /**
     * Untracked ids are ignored. The reverse entry is removed using the SDK id read before the
     * marker itself is removed.
     */
    private void removeMarkers(List<String> markerIdsToRemove) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removeMarkers: mapId=" + mapId + ", count=" + markerIdsToRemove.size());
        }
        for (String markerId : markerIdsToRemove) {
            TencentMarkerController markerController = idToController.remove(markerId);

            if (markerController != null) {
                sdkIdToDartId.remove(markerController.getMarker().getId());
                markerController.remove();
            }
        }
    }

    /**
     * The Dart id and arguments are prepared on the calling thread, and only invokeMethod is
     * posted to the main looper, the thread Flutter's method channels must be called on.
     * Exceptions are caught and logged only when logging is enabled.
     */
    private void sendCollisionEvent(Marker marker, boolean hidden) {
        try {
            String markerIdParam = sdkIdToDartId.get(marker.getId());
            if (markerIdParam == null) return;
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("markerId", markerIdParam);
            arguments.put("isHidden", hidden);
            
            new Handler(Looper.getMainLooper()).post(() -> {
                if (PluginLog.isEnabled()) {
                    PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", marker#onCollisionStatus" +
                            ", markerId=" + markerIdParam + ", hidden=" + hidden);
                }
                methodChannel.invokeMethod("marker#onCollisionStatus", arguments);
            });
        } catch (Exception e) {
            if (PluginLog.isEnabled()) {
                PluginLog.w("[FlutterTencentMap] Error in event marker#onCollisionStatus: " + e.getMessage());
            }
        }
    }

    /**
     * Sends the marker's current position as a two-element double array, latitude then longitude.
     * invokeMethod runs on whichever thread the SDK calls back on.
     */
    private void sendDragEvent(String method, Marker marker) {
        try {
            String markerIdParam = sdkIdToDartId.get(marker.getId());
            if (markerIdParam == null) return;
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("markerId", markerIdParam);
            arguments.put("position", new double[]{marker.getPosition().latitude, marker.getPosition().longitude});
            
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", " + method + 
                        ", markerId=" + markerIdParam);
            }
            methodChannel.invokeMethod(method, arguments);
        } catch (Exception e) {
            if (PluginLog.isEnabled()) {
                PluginLog.w("[FlutterTencentMap] Error in event " + method + ": " + e.getMessage());
            }
        }
    }

    private void setupListeners() {
        tencentMap.setOnTapMapViewInfoWindowHidden(true);

        // Returns false on every path, including after an exception while reporting the tap.
        tencentMap.setOnMarkerClickListener(marker -> {
            try {
                String markerIdParam = sdkIdToDartId.get(marker.getId());
                if (markerIdParam != null) {
                    Map<String, Object> arguments = new HashMap<>();
                    arguments.put("markerId", markerIdParam);
                    if (PluginLog.isEnabled()) {
                        PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", marker#onTap, markerId=" + markerIdParam);
                    }
                    methodChannel.invokeMethod("marker#onTap", arguments);
                }
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event marker#onTap: " + e.getMessage());
                }
            }
            return false;
        });

        // All three drag phases go through sendDragEvent and differ only in the Dart method name.
        tencentMap.setOnMarkerDragListener(new TencentMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                sendDragEvent("marker#onDrag", marker);
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                sendDragEvent("marker#onDragEnd", marker);
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                sendDragEvent("marker#onDragStart", marker);
            }
        });

        // Info window taps are reported with the Dart id only; the location callback does nothing.
        tencentMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                try {
                    String markerIdParam = sdkIdToDartId.get(marker.getId());
                    if (markerIdParam != null) {
                        Map<String, Object> arguments = new HashMap<>();
                        arguments.put("markerId", markerIdParam);
                        if (PluginLog.isEnabled()) {
                            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", infoWindow#onTap, markerId=" + markerIdParam);
                        }
                        methodChannel.invokeMethod("infoWindow#onTap", arguments);
                    }
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event infoWindow#onTap: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onInfoWindowClickLocation(int x, int y, int clickDirection, int clickType) {
            }
        });

        // 旧版 SDK 可能没有碰撞状态监听接口
        try {
            // Catching NoSuchMethodError lets construction finish, with no collision events, when
            // the SDK lacks this method.
            tencentMap.setOnMarkerCollisionStatusListener(new TencentMap.OnMarkerCollisionStatusListener() {
                @Override
                public void onCollisionHidden(Marker marker, List<MarkerCollisionRelationUnit> collisionUnits) {
                    sendCollisionEvent(marker, true);
                }

                @Override
                public void onCollisionShown(Marker marker, List<MarkerCollisionRelationUnit> collisionUnits) {
                    sendCollisionEvent(marker, false);
                }
            });
        } catch (NoSuchMethodError e) {
        }
    }

    /**
     * Null or unknown ids do nothing. The window opens on whichever marker is currently tracked
     * for that id.
     */
    private void showInfoWindow(String markerId) {
        if (markerId == null) return;
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android markers#showInfoWindow: mapId=" + mapId + ", markerId=" + markerId);
        }
        TencentMarkerController markerController = idToController.get(markerId);
        if (markerController != null) {
            markerController.getMarker().showInfoWindow();
        }
    }

    /**
     * Only three method names are handled; all others get notImplemented. Each handled call
     * answers success(null), even when ids were skipped.
     */
    @Override
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            // Because add runs before change, a marker added and changed in one call receives
            // both. Because remove runs last, an id that also appears in the remove list ends up
            // gone.
            case "markers#update":
                Object markersToAdd = call.argument("markersToAdd");
                Object markersToChange = call.argument("markersToChange");
                Object markerIdsToRemove = call.argument("markerIdsToRemove");
                
                if (markersToAdd instanceof List) {
                    addMarkers((List<Map<String, Object>>) markersToAdd);
                }
                if (markersToChange instanceof List) {
                    changeMarkers((List<Map<String, Object>>) markersToChange);
                }
                if (markerIdsToRemove instanceof List) {
                    removeMarkers((List<String>) markerIdsToRemove);
                }
                
                result.success(null);
                break;
                
            case "markers#showInfoWindow":
                String markerIdToShow = call.argument("markerId");
                showInfoWindow(markerIdToShow);
                result.success(null);
                break;
                
            case "markers#hideInfoWindow":
                String markerIdToHide = call.argument("markerId");
                hideInfoWindow(markerIdToHide);
                result.success(null);
                break;
                
            default:
                result.notImplemented();
                break;
        }
    }
}
