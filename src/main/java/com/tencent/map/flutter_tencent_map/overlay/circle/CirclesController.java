/*
 * Keeps Dart's circles in step with circles drawn on a TencentMap. Each call can carry lists to
 * add, change and remove, and they are handled in that order. Each circle is tracked by its Dart
 * id in idToController, and sdkIdToDartId maps the SDK's own circle id back to the Dart id.
 * ConvertUtil copies properties either into a TencentCircleBuilder before a circle is created or
 * straight onto a TencentCircleController for a live one. The live controller only records dash
 * pattern and border type, so a change to either removes the circle and draws a new one.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import androidx.annotation.NonNull;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Circle 画圆形控制器 - 管理圆形
 */
public class CirclesController implements MyMethodCallHandler {
    
    /**
     * Maps a Dart circle id to the controller of its current SDK circle. The entry is replaced
     * when the circle is rebuilt and dropped when rebuilding fails.
     */
    private final Map<String, TencentCircleController> idToController = new HashMap<>();
    private final MethodChannel methodChannel;
    /**
     * Maps an SDK circle id back to its Dart id. It is updated alongside idToController on add,
     * rebuild and removal.
     */
    private final Map<String, String> sdkIdToDartId = new HashMap<>();
    private final TencentMap tencentMap;
    private final int mapId;
    
    public CirclesController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }
    
    /**
     * Entries without a circleId are skipped, and so are circles that addCircle returns as null;
     * neither leaves an entry in the two maps. Adding an id that is already tracked overwrites its
     * entry and leaves the earlier circle on the map untracked.
     */
    public void addCircles(List<Map<String, Object>> circlesToAdd) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addCircles: mapId=" + mapId + ", count=" + circlesToAdd.size());
        }
        for (Map<String, Object> circleMap : circlesToAdd) {
            String dartId = (String) circleMap.get("circleId");
            if (dartId == null) continue;
            
            TencentCircleBuilder builder = new TencentCircleBuilder();
            ConvertUtil.interpretCircleOptions(circleMap, builder);
            CircleOptions options = builder.build();
            Circle circle = tencentMap.addCircle(options);
            if (circle == null) continue;
            TencentCircleController controller = new TencentCircleController(circle);
            // The controller gets these two values itself so that changeCircles has something to
            // compare later updates against.
            Object dashPatternObj = circleMap.get("dashPattern");
            controller.setDashPattern(ConvertUtil.toIntList(dashPatternObj));
            Object borderTypeObj = circleMap.get("borderType");
            // A missing or non-numeric borderType leaves the stored value null.
            if (borderTypeObj instanceof Number) {
                controller.setBorderType(((Number) borderTypeObj).intValue());
            }
            idToController.put(dartId, controller);
            sdkIdToDartId.put(circle.getId(), dartId);
        }
    }
    
    public void changeCircles(List<Map<String, Object>> circlesToChange) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changeCircles: mapId=" + mapId + ", count=" + circlesToChange.size());
        }
        for (Map<String, Object> circleMap : circlesToChange) {
            String dartId = (String) circleMap.get("circleId");
            if (dartId == null) continue;
            TencentCircleController circleController = idToController.get(dartId);
            if (circleController == null) {
                continue;
            }
            
            List<Integer> dashPattern = ConvertUtil.toIntList(circleMap.get("dashPattern"));
            List<Integer> currentPattern = circleController.getDashPattern();
            // An absent key counts as a value. If the circle was created with borderType 2 and
            // this update omits it, borderType stays null, Objects.equals(null, 2) is false, and
            // the circle is rebuilt.
            Integer borderType = null;
            Object borderTypeObj = circleMap.get("borderType");
            if (borderTypeObj instanceof Number) {
                borderType = ((Number) borderTypeObj).intValue();
            }
            Integer currentBorderType = circleController.getBorderType();
            
            // Lists are compared element by element. A stored [10, 5] and an incoming [10, 5]
            // cause no rebuild, while [8, 4] does.
            boolean patternChanged = !Objects.equals(dashPattern, currentPattern);
            boolean borderTypeChanged = !Objects.equals(borderType, currentBorderType);
            if (patternChanged || borderTypeChanged) {
                // The old SDK id is read before removal and its reverse mapping dropped, because
                // the replacement circle is mapped under its own id.
                String oldSdkId = circleController.getCircle().getId();
                circleController.remove();
                sdkIdToDartId.remove(oldSdkId);
                TencentCircleBuilder builder = new TencentCircleBuilder();
                ConvertUtil.interpretCircleOptions(circleMap, builder);
                CircleOptions options = builder.build();
                Circle circle = tencentMap.addCircle(options);
                // If the map refuses the new circle, the Dart id is forgotten entirely, so later
                // changes and removals for it are ignored.
                if (circle == null) {
                    idToController.remove(dartId);
                    continue;
                }
                TencentCircleController newController = new TencentCircleController(circle);
                newController.setDashPattern(dashPattern);
                if (borderType != null) {
                    newController.setBorderType(borderType);
                }
                idToController.put(dartId, newController);
                sdkIdToDartId.put(circle.getId(), dartId);
                continue;
            }

            // No rebuild is needed, so properties are written straight onto the live circle
            // through its controller.
            ConvertUtil.interpretCircleOptions(circleMap, circleController);
        }
    }
    
    @Override
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Object circlesToAdd = call.argument("circlesToAdd");
        Object circlesToChange = call.argument("circlesToChange");
        Object circleIdsToRemove = call.argument("circleIdsToRemove");
        if (circlesToAdd instanceof List) {
            addCircles((List<Map<String, Object>>) circlesToAdd);
        }
        if (circlesToChange instanceof List) {
            changeCircles((List<Map<String, Object>>) circlesToChange);
        }
        if (circleIdsToRemove instanceof List) {
            removeCircles((List<String>) circleIdsToRemove);
        }
        result.success(null);
    }
    
    public void removeCircles(List<String> circleIdsToRemove) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removeCircles: mapId=" + mapId + ", count=" + circleIdsToRemove.size());
        }
        for (String dartId : circleIdsToRemove) {
            TencentCircleController circleController = idToController.remove(dartId);
            if (circleController != null) {
                sdkIdToDartId.remove(circleController.getCircle().getId());
                circleController.remove();
            }
        }
    }
}
