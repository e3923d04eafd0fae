/*
 * Applies arc overlay updates from Dart to one map. doMethodCall reads three optional lists and
 * runs add, change, then remove in that order, and always answers success with null. Each added
 * arc is built from its map by TencentArcBuilder and placed on the map. Level, visibility and
 * z-index are then set on the live Arc, and the arc is tracked in idToController under its Dart
 * arcId. A change is a remove followed by a re-add of the same id, and a remove drops tracked
 * arcs; ids that are not tracked are ignored.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 圆弧叠加物控制器
 */
public class ArcsController implements MyMethodCallHandler {

    /**
     * Holds only arcs the map actually returned, keyed by the Dart arcId.
     */
    private final Map<String, TencentArcController> idToController = new HashMap<>();
    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    /**
     * Used only in log messages.
     */
    private final int mapId;

    public ArcsController(@NonNull MethodChannel methodChannel,
                         @NonNull TencentMap tencentMap,
                         int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    public void addArcs(List<Map<String, Object>> arcs) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addArcs: mapId=" + mapId + ", count=" + arcs.size());
        }
        for (Map<String, Object> d : arcs) {
            String arcId = (String) d.get("arcId");
            // Entries without an arcId are skipped; a non-String value would throw
            // ClassCastException at the cast.
            if (arcId == null) continue;

            TencentArcBuilder builder = new TencentArcBuilder();
            
            // 设置起点和终点
            Object startObj = d.get("start");
            Object endObj = d.get("end");
            // A start or end that is not a list becomes null, and setPoints then ignores both, so
            // the options carry no endpoints.
            LatLng start = startObj instanceof List ? ConvertUtil.toLatLng((List<?>) startObj) : null;
            LatLng end = endObj instanceof List ? ConvertUtil.toLatLng((List<?>) endObj) : null;
            builder.setPoints(start, end);

            // 设置中间点或角度
            LatLng passedPoint = null;
            Object passedPointObj = d.get("passedPoint");
            if (passedPointObj instanceof List) {
                passedPoint = ConvertUtil.toLatLng((List<?>) passedPointObj);
            }
            
            // A passed point takes precedence; angle is used only when passedPoint is absent or
            // not a list, and a non-numeric angle is ignored.
            if (passedPoint != null) {
                builder.setPassedPoint(passedPoint);
            } else if (d.containsKey("angle")) {
                Object a = d.get("angle");
                if (a instanceof Number) builder.setAngle(((Number) a).floatValue());
            }
            
            // 设置箭头
            Object showArrowObj = d.get("showArrow");
            if (showArrowObj instanceof Boolean) {
                builder.setShowArrow((Boolean) showArrowObj);
            }

            // 应用其他属性
            ConvertUtil.interpretArcOptions(d, builder);
            
            ArcOptions options = builder.build();
            // If addArc returns null, nothing is tracked and the id is effectively dropped.
            Arc arc = tencentMap.addArc(options);
            
            if (arc != null) {
                // 设置显示级别（只有 Arc 支持）
                Object displayLevelObj = d.get("displayLevel");
                if (displayLevelObj instanceof Number) {
                    arc.setLevel(((Number) displayLevelObj).intValue());
                }
                // 设置可见性
                Object visibleObj = d.get("visible");
                if (visibleObj instanceof Boolean) {
                    arc.setVisible((Boolean) visibleObj);
                }
                
                // 设置 zIndex
                Object zIndexObj = d.get("zIndex");
                if (zIndexObj instanceof Number) {
                    arc.setZIndex(((Number) zIndexObj).intValue());
                }
                TencentArcController ctrl = new TencentArcController(arc);
                idToController.put(arcId, ctrl);
            }
        }
    }

    public void changeArcs(List<Map<String, Object>> arcs) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changeArcs: mapId=" + mapId + ", count=" + arcs.size());
        }
        // 简化实现：先删除再添加
        for (Map<String, Object> d : arcs) {
            String arcId = (String) d.get("arcId");
            if (arcId == null) continue;
            
            TencentArcController ctrl = idToController.get(arcId);
            // Untracked ids are skipped, so a change never creates an arc; because addArcs
            // rebuilds from this map alone, it must carry the full arc description, and any
            // missing key falls back to defaults.
            if (ctrl != null) {
                ctrl.remove();
                // The old entry is removed before the re-add, so the new controller takes over the
                // same id.
                idToController.remove(arcId);
                
                // 重新添加
                List<Map<String, Object>> single = new ArrayList<>();
                single.add(d);
                // Reuses addArcs through a one-element list; this logs a second line with count=1.
                addArcs(single);
            }
        }
    }

    public void removeArcs(List<String> arcIds) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removeArcs: mapId=" + mapId + ", count=" + arcIds.size());
        }
        for (String arcId : arcIds) {
            // Removing by key returns the controller; unknown ids return null and are skipped.
            TencentArcController ctrl = idToController.remove(arcId);
            if (ctrl != null) {
                ctrl.remove();
            }
        }
    }

    @Override
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each argument may be absent, and values that are not lists are ignored.
        Object arcsToAdd = call.argument("arcsToAdd");
        Object arcsToChange = call.argument("arcsToChange");
        Object arcIdsToRemove = call.argument("arcIdsToRemove");

        // Because add runs before remove, an id in both lists is gone by the end of one call.
        if (arcsToAdd instanceof List) {
            // The cast is unchecked, so wrongly shaped elements fail inside the loops and the
            // exception propagates before any reply is sent.
            addArcs((List<Map<String, Object>>) arcsToAdd);
        }
        if (arcsToChange instanceof List) {
            changeArcs((List<Map<String, Object>>) arcsToChange);
        }
        if (arcIdsToRemove instanceof List) {
            removeArcs((List<String>) arcIdsToRemove);
        }

        // The reply is null even when some entries were skipped or not created.
        result.success(null);
    }
}
