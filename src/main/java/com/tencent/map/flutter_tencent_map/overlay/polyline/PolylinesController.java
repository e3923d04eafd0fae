/*
 * Keeps the polylines drawn on one map in step with the batches Dart sends. doMethodCall applies
 * additions, then changes, then removals, and always replies with success. Two maps are shared by
 * every step and updated together on each add, rebuild and removal: idToController ties a Dart
 * polylineId to the controller of its SDK polyline, and sdkIdToDartId maps the SDK's own id back
 * so onPolylineClick can report taps under the Dart id. A change is either applied to the live
 * polyline or done by removing and re-adding it.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import androidx.annotation.NonNull;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PolylinesController implements MyMethodCallHandler {

    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    private final int mapId;
    /**
     * Holds only ids whose SDK polyline was created successfully; an id whose rebuild fails is
     * dropped.
     */
    private final Map<String, TencentPolylineController> idToController = new HashMap<>();
    /**
     * Reverse lookup from the SDK polyline id to the Dart polylineId, read only by
     * onPolylineClick; a rebuild removes the old key and adds the new one.
     */
    private final Map<String, String> sdkIdToDartId = new HashMap<>();

    public PolylinesController(@NonNull MethodChannel methodChannel, @NonNull TencentMap tencentMap, int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    /**
     * Entries without a polylineId, or for which the SDK returns no polyline, are skipped without
     * error.
     */
    public void addPolylines(@NonNull List<Map<String, Object>> polylinesToAdd) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addPolylines: mapId=" + mapId
                    + ", count=" + polylinesToAdd.size());
        }
        for (Map<String, Object> polylineToAdd : polylinesToAdd) {
            String polylineId = (String) polylineToAdd.get("polylineId");
            if (polylineId == null) continue;
            TencentPolylineBuilder polylineBuilder = new TencentPolylineBuilder();
            ConvertUtil.interpretPolylineOptions(polylineToAdd, polylineBuilder);
            PolylineOptions options = polylineBuilder.build();
            Polyline polyline = this.tencentMap.addPolyline(options);
            if (polyline == null) continue;
            TencentPolylineController controller = new TencentPolylineController(polyline);
            // The same map is read a second time into the controller so that its cache holds the
            // values changePolylines later compares against; its direct setters reapply the same
            // values to the new polyline.
            ConvertUtil.interpretPolylineOptions(polylineToAdd, controller);
            this.idToController.put(polylineId, controller);
            this.sdkIdToDartId.put(polyline.getId(), polylineId);
        }
    }

    /**
     * Ids that are missing or unknown are skipped. A rebuild starts from a fresh builder, so any
     * property absent from the change map takes the builder's default rather than the old
     * polyline's value.
     */
    public void changePolylines(@NonNull List<Map<String, Object>> polylinesToChange) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changePolylines: mapId=" + mapId
                    + ", count=" + polylinesToChange.size());
        }
        for (Map<String, Object> polylineToChange : polylinesToChange) {
            String polylineId = (String) polylineToChange.get("polylineId");
            if (polylineId == null) continue;
            TencentPolylineController controller = this.idToController.get(polylineId);
            if (controller == null) continue;
            
            // 收集缓存状态
            boolean c_lineCap = controller.getCachedLineCap();
            int c_lineType = controller.getCachedLineType();
            float c_alpha = controller.getCachedAlpha();
            float c_borderWidth = controller.getCachedBorderWidth();
            boolean c_hasArrowTex = controller.getCachedHasArrowTexture();
            boolean c_hasColorTex = controller.getCachedHasColorTexture();
            int c_arrowSp = controller.getCachedArrowSpacing();
            int c_texLineType = controller.getCachedTextureLineType();
            boolean c_hasSegStyles = controller.getCachedHasSegmentStyles();
            boolean c_gradient = controller.getCachedGradient();
            boolean c_hasSegColors = controller.getCachedHasSegmentColors();
            
            // 收集请求状态
            boolean r_lineCap = polylineToChange.containsKey("lineCap") && Boolean.TRUE.equals(polylineToChange.get("lineCap"));
            int r_lineType = ConvertUtil.toInt(polylineToChange.get("lineType"));
            float r_alpha = polylineToChange.containsKey("alpha") ? ConvertUtil.toFloat(polylineToChange.get("alpha")) : 1.0f;
            float r_borderWidth = polylineToChange.containsKey("borderWidth") ? ConvertUtil.toPhysicalPixels(polylineToChange.get("borderWidth")) : 0f;
            // arrowTexture/colorTexture 只判断是否非 null
            boolean r_hasArrowTex = polylineToChange.containsKey("arrowTexture") && polylineToChange.get("arrowTexture") != null;
            boolean r_hasColorTex = polylineToChange.containsKey("colorTexture") && polylineToChange.get("colorTexture") != null;
            int r_arrowSp = polylineToChange.containsKey("arrowSpacing") ? ConvertUtil.toPhysicalPixelsInt(polylineToChange.get("arrowSpacing")) : 0;
            // textureLineType counts only when it is sent as a number; a missing key or any other
            // type reads as 0.
            int r_texLineType = polylineToChange.containsKey("textureLineType") && polylineToChange.get("textureLineType") instanceof Number ? ((Number) polylineToChange.get("textureLineType")).intValue() : 0;
            // Segment data counts as present only when it is a non-empty list.
            boolean r_hasSegStyles = polylineToChange.get("segmentStyles") instanceof List && !((List<?>) polylineToChange.get("segmentStyles")).isEmpty();
            boolean r_gradient = polylineToChange.containsKey("gradient") && Boolean.TRUE.equals(polylineToChange.get("gradient"));
            boolean r_hasSegColors = polylineToChange.get("segmentColors") instanceof List && !((List<?>) polylineToChange.get("segmentColors")).isEmpty();
            
            // 缓存与请求都带分段样式/分段颜色时，也需要重建
            boolean skip1 = c_hasSegStyles && r_hasSegStyles;
            boolean skip2 = c_hasSegColors && r_hasSegColors;

            // Every field compared here is one the controller only caches and never pushes to the
            // live polyline, so any difference can be shown only by rebuilding. Segment data is
            // always resent through a rebuild for the same reason. A change that touches only
            // width or color does not appear here and takes the in-place path.
            boolean createNew = c_lineCap != r_lineCap ||
                c_lineType != r_lineType ||
                c_texLineType != r_texLineType ||
                Float.compare(c_alpha, r_alpha) != 0 ||
                Float.compare(c_borderWidth, r_borderWidth) != 0 ||
                c_hasArrowTex != r_hasArrowTex ||
                c_hasColorTex != r_hasColorTex ||
                c_hasSegStyles != r_hasSegStyles ||
                skip1 ||
                c_arrowSp != r_arrowSp ||
                c_gradient != r_gradient ||
                c_hasSegColors != r_hasSegColors ||
                skip2;

            if (createNew) {
                // The old SDK id must be read before remove() so its reverse mapping can be
                // dropped; the Dart id stays the same across the rebuild.
                String oldSdkId = controller.getPolyline().getId();
                controller.remove();
                this.sdkIdToDartId.remove(oldSdkId);
                TencentPolylineBuilder polylineBuilder = new TencentPolylineBuilder();
                ConvertUtil.interpretPolylineOptions(polylineToChange, polylineBuilder);
                PolylineOptions options = polylineBuilder.build();
                Polyline newPolyline = this.tencentMap.addPolyline(options);
                // The old polyline is already removed at this point, so a failed add leaves the id
                // unknown, and later changes for it are skipped.
                if (newPolyline == null) {
                    // 移除失败的 controller 记录
                    this.idToController.remove(polylineId);
                } else {
                    TencentPolylineController newController = new TencentPolylineController(newPolyline);
                    ConvertUtil.interpretPolylineOptions(polylineToChange, newController);
                    this.idToController.put(polylineId, newController);
                    this.sdkIdToDartId.put(newPolyline.getId(), polylineId);
                }
            } else {
                // Only the controller's forwarding setters reach the live polyline here; the rest
                // refresh its cache.
                ConvertUtil.interpretPolylineOptions(polylineToChange, controller);
            }
        }
    }

    @Override
    public void doMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Object polylinesToAdd = call.argument("polylinesToAdd");
        Object polylinesToChange = call.argument("polylinesToChange");
        Object polylineIdsToRemove = call.argument("polylineIdsToRemove");
        if (polylinesToAdd instanceof List) {
            addPolylines((List<Map<String, Object>>) polylinesToAdd);
        }
        if (polylinesToChange instanceof List) {
            changePolylines((List<Map<String, Object>>) polylinesToChange);
        }
        if (polylineIdsToRemove instanceof List) {
            removePolylines((List<String>) polylineIdsToRemove);
        }
        result.success(null);
    }

    /**
     * Taps on polylines that have no reverse entry, such as ones already removed, are dropped
     * without a Dart event.
     */
    public void onPolylineClick(@NonNull Polyline polyline) {
        String dartId = this.sdkIdToDartId.get(polyline.getId());
        if (dartId == null) return;
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("polylineId", dartId);
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId
                    + ", polyline#onTap, polylineId=" + dartId);
        }
        this.methodChannel.invokeMethod("polyline#onTap", arguments);
    }

    /**
     * Unknown ids are ignored. Both map entries are dropped as each polyline is removed, so later
     * taps and changes can no longer resolve to it.
     */
    public void removePolylines(@NonNull List<String> polylineIdsToRemove) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removePolylines: mapId=" + mapId
                    + ", count=" + polylineIdsToRemove.size());
        }
        for (String polylineId : polylineIdsToRemove) {
            TencentPolylineController controller = this.idToController.remove(polylineId);
            if (controller != null) {
                this.sdkIdToDartId.remove(controller.getPolyline().getId());
                controller.remove();
            }
        }
    }
}
