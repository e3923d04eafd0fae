/*
 * Handles the polygon update call from Dart for one map and sends polygon taps back to Dart. Each
 * call carries optional lists to add, change and remove, applied in that order, and always answers
 * success with null. Two maps share the bookkeeping: Dart polygonId to controller, and SDK polygon
 * id to Dart polygonId, which click lookup needs; add, recreate and remove keep both in step. Dash
 * pattern, holes, stroke texture and texture spacing can't be changed on a live polygon through
 * its controller, so a change to any of them removes the polygon and adds a new one.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PolygonsController implements MyMethodCallHandler {
    /**
     * Keyed by the Dart polygonId; holds the controller of the polygon currently on the map for
     * that id.
     */
    private final Map<String, TencentPolygonController> idToController = new HashMap<>();
    /** 与 dart 层传入的 polygonId 对应 */
    private final Map<String, String> sdkIdToDartId = new HashMap<>();
    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    /**
     * Only used in log messages within this class.
     */
    private final int mapId;

    public PolygonsController(
        @NonNull MethodChannel methodChannel,
        @NonNull TencentMap tencentMap,
        int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    @SuppressWarnings("unchecked")
    public void addPolygons(List<Map<String, Object>> polygonsToAdd) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addPolygons: mapId=" + mapId + ", count=" + polygonsToAdd.size());
        }
        for (Map<String, Object> polygonToAdd : polygonsToAdd) {
            // Entries without a polygonId are skipped, as are those the map refuses to add (null),
            // so neither map gets an entry for them.
            String polygonId = (String) polygonToAdd.get("polygonId");
            if (polygonId == null) continue;
            TencentPolygonBuilder builder = new TencentPolygonBuilder();
            ConvertUtil.interpretPolygonOptions(polygonToAdd, builder);
            PolygonOptions options = builder.build();
            Polygon polygon = tencentMap.addPolygon(options);
            if (polygon == null) {
                continue;
            }
            // These four values are recorded on the controller, whose setters only store them, as
            // the baseline that changePolygons compares against.
            TencentPolygonController controller = new TencentPolygonController(polygon);
            controller.setDashPattern(ConvertUtil.toIntList(polygonToAdd.get("dashPattern")));
            controller.setHolePoints(ConvertUtil.toHolePoints(polygonToAdd.get("holePoints")));
            Object strokeTexture = polygonToAdd.get("strokeTexture");
            if (strokeTexture != null) {
                controller.setStrokeTexture(ConvertUtil.toBitmapDescriptor(strokeTexture));
            }
            // Spacing is kept only when it is a number; otherwise the controller's spacing stays
            // 0, the same value changePolygons uses when the key is absent.
            Object spacing = polygonToAdd.get("strokeTextureSpacing");
            if (spacing instanceof Number) {
                controller.setStrokeTextureSpacing(ConvertUtil.toPhysicalPixelsInt(spacing));
            }
            idToController.put(polygonId, controller);
            sdkIdToDartId.put(polygon.getId(), polygonId);
        }
    }

    @SuppressWarnings("unchecked")
    public void changePolygons(List<Map<String, Object>> polygonsToChange) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changePolygons: mapId=" + mapId + ", count=" + polygonsToChange.size());
        }
        for (Map<String, Object> polygonToChange : polygonsToChange) {
            String polygonId = (String) polygonToChange.get("polygonId");
            if (polygonId == null) continue;
            // Ids not currently on the map are ignored rather than added.
            TencentPolygonController polygonController = idToController.get(polygonId);
            if (polygonController == null) {
                continue;
            }
            List<Integer> newDashPattern = ConvertUtil.toIntList(polygonToChange.get("dashPattern"));
            List<Integer> oldDashPattern = polygonController.getDashPattern();
            List<List<LatLng>> newHolePoints = ConvertUtil.toHolePoints(polygonToChange.get("holePoints"));
            List<List<LatLng>> oldHolePoints = polygonController.getHolePoints();

            // A missing texture or spacing becomes null or 0, so dropping either on the Dart side
            // counts as a change: an old spacing of 4 and no key gives 0, which differs from 4 and
            // forces a rebuild.
            BitmapDescriptor newTexture = null;
            Object strokeTextureObj = polygonToChange.get("strokeTexture");
            if (strokeTextureObj != null) {
                newTexture = ConvertUtil.toBitmapDescriptor(strokeTextureObj);
            }
            BitmapDescriptor oldTexture = polygonController.getStrokeTexture();

            int newSpacing = 0;
            if (polygonToChange.containsKey("strokeTextureSpacing")) {
                newSpacing = ConvertUtil.toPhysicalPixelsInt(polygonToChange.get("strokeTextureSpacing"));
            }
            int oldSpacing = polygonController.getStrokeTextureSpacing();

            // Any single difference triggers the rebuild; lists are compared by value through
            // Objects.equals, and two nulls count as equal.
            boolean needRecreate = !Objects.equals(newDashPattern, oldDashPattern)
                || !Objects.equals(newTexture, oldTexture)
                || newSpacing != oldSpacing
                || !Objects.equals(newHolePoints, oldHolePoints);

            if (needRecreate) {
                // dashPattern、纹理、纹理间距或洞变化时，remove + re-add 重建
                String sdkId = polygonController.getPolygon().getId();
                polygonController.remove();
                sdkIdToDartId.remove(sdkId);

                TencentPolygonBuilder builder = new TencentPolygonBuilder();
                // The replacement is built only from the change entry; nothing carries over from
                // the removed polygon except the four values computed above.
                ConvertUtil.interpretPolygonOptions(polygonToChange, builder);
                Polygon newPolygon = tencentMap.addPolygon(builder.build());
                // If the map refuses the new polygon, the old one is already gone, so the Dart id
                // is dropped and later changes or removals for it are ignored.
                if (newPolygon == null) {
                    idToController.remove(polygonId);
                    continue;
                }
                TencentPolygonController newController = new TencentPolygonController(newPolygon);
                newController.setDashPattern(newDashPattern);
                newController.setStrokeTexture(newTexture);
                newController.setStrokeTextureSpacing(newSpacing);
                newController.setHolePoints(newHolePoints);

                idToController.put(polygonId, newController);
                sdkIdToDartId.put(newPolygon.getId(), polygonId);
                if (PluginLog.isEnabled()) {
                    PluginLog.d("[FlutterTencentMap] Android polygon recreate (remove+re-add): mapId=" + mapId
                        + ", polygonId=" + polygonId
                        + ", holesChanged=" + !Objects.equals(newHolePoints, oldHolePoints));
                }
            } else {
                // Nothing that needs a rebuild differs, so the change is applied to the live
                // polygon through the controller's setters.
                ConvertUtil.interpretPolygonOptions(polygonToChange, polygonController);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Missing or non-list arguments are skipped, so a call may carry any subset of the three
        // lists.
        Object polygonsToAdd = call.argument("polygonsToAdd");
        Object polygonsToChange = call.argument("polygonsToChange");
        Object polygonIdsToRemove = call.argument("polygonIdsToRemove");
        if (polygonsToAdd instanceof List) {
            addPolygons((List<Map<String, Object>>) polygonsToAdd);
        }
        if (polygonsToChange instanceof List) {
            changePolygons((List<Map<String, Object>>) polygonsToChange);
        }
        if (polygonIdsToRemove instanceof List) {
            removePolygons((List<String>) polygonIdsToRemove);
        }
        // Reported as success even when entries were skipped.
        result.success(null);
    }

    public void onPolygonClick(@NonNull Polygon polygon) {
        // Taps on polygons not tracked here, such as ones already removed, are dropped without a
        // message to Dart.
        String sdkId = polygon.getId();
        String dartPolygonId = sdkIdToDartId.get(sdkId);
        if (dartPolygonId == null) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("polygonId", dartPolygonId);
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", polygon#onTap, polygonId=" + dartPolygonId);
        }
        methodChannel.invokeMethod("polygon#onTap", arguments);
    }

    public void removePolygons(List<String> polygonIdsToRemove) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removePolygons: mapId=" + mapId + ", count=" + polygonIdsToRemove.size());
        }
        for (String polygonId : polygonIdsToRemove) {
            // Removing from idToController first means an id listed twice is handled once; unknown
            // ids do nothing.
            TencentPolygonController polygonController = idToController.remove(polygonId);
            if (polygonController != null) {
                String sdkId = polygonController.getPolygon().getId();
                sdkIdToDartId.remove(sdkId);
                polygonController.remove();
            }
        }
    }
}
