/*
 * Converts the loosely typed lists, maps and numbers sent from the Flutter side into Tencent map
 * SDK values, and pushes them into the arc, circle, marker, polygon and polyline option sinks.
 * Each interpret method reads its own keys, converts them through the shared number helpers, and
 * calls the matching sink setter. Coordinates are built by toLatLng and toLatLngList, and icons
 * and textures by toBitmapDescriptor. Two static fields are shared by every call. density (default
 * 1.0) turns logical pixels into physical pixels, and assetManager, when set, lets asset icons be
 * decoded and resized, so both should be assigned before options are interpreted.
 */
package com.tencent.map.flutter_tencent_map.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.map.flutter_tencent_map.compat.MapTypeCompat;
import com.tencent.map.flutter_tencent_map.overlay.arc.TencentArcOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.circle.TencentCircleOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.marker.TencentMarkerOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.polygon.TencentPolygonOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.polyline.TencentPolylineOptionsSink;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.flutter.FlutterInjector;

/**
 * 工具类，处理 Flutter 与 Tencent Map 之间的数据类型转换
 */
public final class ConvertUtil {
    /** 当前屏幕像素密度 */
    public static float density = 1.0f;

    /** AssetManager，用于 fromAsset 缩放 */
    public static AssetManager assetManager;

    /**
     * The private constructor blocks instantiation, because every member is static and the class
     * holds no per-instance state.
     */
    private ConvertUtil() {}

    /**
     * 将逻辑像素值转换为物理像素（乘以 density）。
     */
    public static float toPhysicalPixels(Object o) {
        // Values that are not numbers, including null, become 0 through toFloat, so a missing
        // value gives 0 px. For example, 2.5 dp at density 3.0 gives 7.5 px.
        return toFloat(o) * density;
    }

    /**
     * 将逻辑像素值转换为物理像素（int，四舍五入）。
     */
    public static int toPhysicalPixelsInt(Object o) {
        // The scaling is the same as toPhysicalPixels, then Math.round on the float gives the
        // nearest int. For example, 1.5 dp at density 2.75 gives 4.125, which becomes 4.
        return Math.round(toFloat(o) * density);
    }

    /**
     * 将逻辑像素值转换为物理像素的 int 列表（用于 dashPattern）。
     */
    @Nullable
    public static List<Integer> toPhysicalPixelsIntList(Object o) {
        // A value that is not a List, including null, gives null and not an empty list, so the
        // caller's sink receives null in that case.
        if (!(o instanceof List)) return null;
        final List<?> list = (List<?>) o;
        List<Integer> result = new ArrayList<>(list.size());
        for (Object item : list) {
            // Each entry is scaled and rounded on its own. For example, [4, 2] at density 2.625
            // gives 10.5 and 5.25, which become [11, 5]. Non-numeric entries become 0 instead of
            // being dropped, so the list length always matches the input.
            result.add(Math.round(toFloat(item) * density));
        }
        return result;
    }

    /**
     * 转换地图类型，委托给 {@link MapTypeCompat#toNativeMapType(int)}
     */
    public static int toNativeMapType(int type) {
        // The Flutter-to-native map type table lives in MapTypeCompat, and this wrapper only
        // forwards the int.
        return MapTypeCompat.toNativeMapType(type);
    }

    /**
     * 根据 Map 对象配置 TencentArcOptionsSink
     *
     * @param params 来自 Flutter 的配置参数 Map
     * @param sink 目标 sink，用于设置配置值
     */
    public static void interpretArcOptions(
            @Nullable Map<String, Object> params,
            @NonNull TencentArcOptionsSink sink) {
        // A null map returns without touching the sink. Each setter below runs only when its key
        // is present, so absent keys leave the sink's current value as it was, and a map can carry
        // a partial update.
        if (params == null) return;

        if (params.containsKey("color")) {
            // toInt narrows through Number.intValue, so an ARGB color that arrives as a Long keeps
            // its low 32 bits. For example, 4278190335L (0xFF0000FF) becomes the int -16776961,
            // which is the same packed color.
            sink.setColor(toInt(params.get("color")));
        }
        if (params.containsKey("width")) {
            // Only the widths are multiplied by density. Colors, levels and zIndex are passed
            // through unchanged.
            sink.setWidth(toPhysicalPixels(params.get("width")));
        }
        if (params.containsKey("strokeWidth")) {
            sink.setStrokeWidth(toPhysicalPixels(params.get("strokeWidth")));
        }
        if (params.containsKey("strokeColor")) {
            sink.setStrokeColor(toInt(params.get("strokeColor")));
        }
        if (params.containsKey("displayLevel")) {
            // displayLevel is passed as a raw int with no range check here.
            sink.setDisplayLevel(toInt(params.get("displayLevel")));
        }
        if (params.containsKey("visible")) {
            Object visible = params.get("visible");
            // A visible value that is not a Boolean, including null, is ignored instead of being
            // read as false.
            if (visible instanceof Boolean) {
                sink.setVisible((Boolean) visible);
            }
        }
        if (params.containsKey("zIndex")) {
            // The arc zIndex is truncated to an int. The marker version further down keeps it as a
            // float.
            sink.setZIndex(toInt(params.get("zIndex")));
        }
    }

    /**
     * 根据 Map 对象配置 TencentCircleOptionsSink
     *
     * @param params 来自 Flutter 的配置参数 Map
     * @param sink 目标 sink，用于设置配置值
     */
    public static void interpretCircleOptions(
            @Nullable Map<String, Object> params,
            @NonNull TencentCircleOptionsSink sink) {
        if (params == null) return;

        // center is read without a containsKey check. A missing or non-list value skips the
        // setter, but a list with fewer than two entries still calls setCenter with the null that
        // toLatLng returns.
        Object centerObj = params.get("center");
        if (centerObj instanceof List) {
            sink.setCenter(toLatLng((List<?>) centerObj));
        }

        if (params.containsKey("radius")) {
            // The radius is passed as a double without density scaling, unlike strokeWidth below.
            sink.setRadius(toDouble(params.get("radius")));
        }
        if (params.containsKey("fillColor")) {
            sink.setFillColor(toInt(params.get("fillColor")));
        }
        if (params.containsKey("strokeColor")) {
            sink.setStrokeColor(toInt(params.get("strokeColor")));
        }
        if (params.containsKey("strokeWidth")) {
            sink.setStrokeWidth(toPhysicalPixels(params.get("strokeWidth")));
        }
        if (params.containsKey("dashPattern")) {
            // Each dash length is scaled by density and rounded. A dashPattern that is not a list
            // calls setDashPattern(null).
            sink.setDashPattern(toPhysicalPixelsIntList(params.get("dashPattern")));
        }
        if (params.containsKey("borderType")) {
            // borderType is forwarded as a raw int, and a non-numeric value becomes 0.
            sink.setBorderType(toInt(params.get("borderType")));
        }
        if (params.containsKey("displayLevel")) {
            sink.setDisplayLevel(toInt(params.get("displayLevel")));
        }
        if (params.containsKey("visible")) {
            Object visible = params.get("visible");
            if (visible instanceof Boolean) {
                sink.setVisible((Boolean) visible);
            }
        }
        if (params.containsKey("zIndex")) {
            sink.setZIndex(toInt(params.get("zIndex")));
        }
        if (params.containsKey("clickable")) {
            Object clickable = params.get("clickable");
            if (clickable instanceof Boolean) {
                // clickable follows the same Boolean-only rule as visible, so other types leave
                // the sink unchanged.
                sink.setClickable((Boolean) clickable);
            }
        }
    }

    /**
     * 根据 Map 对象配置 TencentMarkerOptionsSink
     *
     * @param params 来自 Flutter 的配置参数 Map
     * @param sink 目标 sink，用于设置配置值
     */
    public static void interpretMarkerOptions(
            @Nullable Map<String, Object> params,
            @NonNull TencentMarkerOptionsSink sink) {
        // This null guard matches the other interpret methods: with no map, nothing is set.
        if (params == null) return;

        // position [lat, lng]
        Object positionObj = params.get("position");
        if (positionObj instanceof List) {
            // A position list with fewer than two entries calls setPosition with null, because
            // toLatLng returns null for it.
            sink.setPosition(toLatLng((List<?>) positionObj));
        }

        // icon (BitmapDescriptor)
        Object iconObj = params.get("icon");
        if (iconObj != null) {
            // toBitmapDescriptor returns null for any shape it does not recognise, and in that
            // case the current icon is kept instead of being cleared.
            BitmapDescriptor iconDesc = toBitmapDescriptor(iconObj);
            if (iconDesc != null) {
                sink.setIcon(iconDesc);
            }
        }

        // anchor [x, y]
        Object anchorObj = params.get("anchor");
        if (anchorObj instanceof List) {
            List<?> anchor = (List<?>) anchorObj;
            // The anchor needs at least two entries, and any extra entries are ignored. The values
            // are not multiplied by density.
            if (anchor.size() >= 2) {
                sink.setAnchor(toFloat(anchor.get(0)), toFloat(anchor.get(1)));
            }
        }

        if (params.containsKey("alpha")) {
            // alpha and rotation are passed as raw floats with no clamping here.
            sink.setAlpha(toFloat(params.get("alpha")));
        }
        if (params.containsKey("rotation")) {
            sink.setRotation(toFloat(params.get("rotation")));
        }
        if (params.containsKey("clockwise")) {
            Object clockwise = params.get("clockwise");
            if (clockwise instanceof Boolean) {
                sink.setClockwise((Boolean) clockwise);
            }
        }
        if (params.containsKey("draggable")) {
            Object draggable = params.get("draggable");
            if (draggable instanceof Boolean) {
                sink.setDraggable((Boolean) draggable);
            }
        }
        if (params.containsKey("visible")) {
            Object visible = params.get("visible");
            if (visible instanceof Boolean) {
                sink.setVisible((Boolean) visible);
            }
        }
        if (params.containsKey("clickable")) {
            Object clickable = params.get("clickable");
            if (clickable instanceof Boolean) {
                sink.setClickable((Boolean) clickable);
            }
        }
        if (params.containsKey("zIndex")) {
            // The marker zIndex keeps its fractional part as a float, unlike the int zIndex used
            // for the other overlay types.
            sink.setZIndex(toFloat(params.get("zIndex")));
        }
        if (params.containsKey("level")) {
            // level is a separate int setting, independent of zIndex.
            sink.setLevel(toInt(params.get("level")));
        }

        // scale [sx, sy]
        Object scaleObj = params.get("scale");
        if (scaleObj instanceof List) {
            List<?> scale = (List<?>) scaleObj;
            if (scale.size() >= 2) {
                // The scale factors are used as given, without density, and need at least two
                // entries.
                sink.setScale(toFloat(scale.get(0)), toFloat(scale.get(1)));
            }
        }

        // 避让类型：空数组 [] 表示无避让，[0] 表示 POI，[1] 表示 Marker
        if (params.containsKey("collisionTypes")) {
            Object collisionTypesObj = params.get("collisionTypes");
            if (collisionTypesObj instanceof List) {
                List<?> collisionTypes = (List<?>) collisionTypesObj;
                // An empty list means no avoidance. A collisionTypes value that is not a list
                // leaves the sink unchanged.
                if (collisionTypes.isEmpty()) {
                    // 空数组表示无避让
                    sink.setCollisions(MarkerCollisionItem.NONE);
                } else {
                    // 将 [0], [1] 转换为 MarkerCollisionItem.POI / MARKER（支持多个自由组合）
                    MarkerCollisionItem[] items = new MarkerCollisionItem[collisionTypes.size()];
                    for (int i = 0; i < collisionTypes.size(); i++) {
                        int type = toInt(collisionTypes.get(i));
                        // Only 1 maps to MARKER. Every other value, including 0, 2 or a non-number
                        // (which toInt turns into 0), maps to POI. For example, [1, 0] gives
                        // [MARKER, POI]. Duplicate entries are kept as they are.
                        items[i] = (type == 1) ? MarkerCollisionItem.MARKER : MarkerCollisionItem.POI;
                    }
                    sink.setCollisions(items);
                }
            }
        }

        // 避让关系：1=TOGETHER，其他=ALONE
        if (params.containsKey("collisionRelation")) {
            int relation = toInt(params.get("collisionRelation"));
            // Only 1 selects TOGETHER. Any other number, or a non-number read as 0, selects ALONE.
            sink.setCollisionRelation(relation == 1 ? MarkerCollisionRelation.TOGETHER : MarkerCollisionRelation.ALONE);
        }

        // fixedToScreen: 是否固定到屏幕
        if (params.containsKey("fixedToScreen")) {
            Object fixedToScreenObj = params.get("fixedToScreen");
            if (fixedToScreenObj instanceof Boolean) {
                boolean fixedToScreen = (Boolean) fixedToScreenObj;
                // The enable flag is set before the point, and the point is read only when the
                // flag is true, so disabling does not reset a previously set point.
                sink.setFixingPointEnable(fixedToScreen);
                // 如果启用了固定到屏幕，尝试设置固定点坐标
                if (fixedToScreen && params.containsKey("fixedScreenPoint")) {
                    Object fixedScreenPointObj = params.get("fixedScreenPoint");
                    if (fixedScreenPointObj instanceof List) {
                        List<?> fixedScreenPoint = (List<?>) fixedScreenPointObj;
                        if (fixedScreenPoint.size() >= 2) {
                            // Dart 端传的是逻辑像素（dp），Android 端乘以 density 转物理像素（px）
                            int x = Math.round(toFloat(fixedScreenPoint.get(0)) * density);
                            // For example, [100, 40] dp at density 2.5 gives the physical point
                            // (250, 100). A list with fewer than two entries leaves the point
                            // unset.
                            int y = Math.round(toFloat(fixedScreenPoint.get(1)) * density);
                            sink.setFixingPoint(x, y);
                        }
                    }
                }
            }
        }

        // title
        if (params.containsKey("title")) {
            Object titleObj = params.get("title");
            if (titleObj instanceof String) {
                // Only a String is applied, so a null or non-string title does not clear an
                // existing one.
                sink.setTitle((String) titleObj);
            }
        }

        // snippet
        if (params.containsKey("snippet")) {
            Object snippetObj = params.get("snippet");
            if (snippetObj instanceof String) {
                // snippet follows the same String-only rule as title.
                sink.setSnippet((String) snippetObj);
            }
        }

        // infoWindowEnable
        if (params.containsKey("infoWindowEnable")) {
            Object infoWindowEnableObj = params.get("infoWindowEnable");
            if (infoWindowEnableObj instanceof Boolean) {
                // The Boolean-only rule means a null infoWindowEnable is ignored instead of
                // turning the window off.
                sink.setInfoWindowEnable((Boolean) infoWindowEnableObj);
            }
        }

        // InfoWindow 锚点 [x, y]
        if (params.containsKey("infoWindowAnchor")) {
            Object infoWindowAnchorObj = params.get("infoWindowAnchor");
            if (infoWindowAnchorObj instanceof List) {
                List<?> infoWindowAnchor = (List<?>) infoWindowAnchorObj;
                if (infoWindowAnchor.size() >= 2) {
                    // The info window anchor values are passed through like the marker anchor,
                    // without density scaling.
                    sink.setInfoWindowAnchor(toFloat(infoWindowAnchor.get(0)), toFloat(infoWindowAnchor.get(1)));
                }
            }
        }
    }

    /**
     * 根据 Map 对象配置 TencentPolygonOptionsSink
     *
     * @param params 来自 Flutter 的配置参数 Map
     * @param sink 目标 sink，用于设置配置值
     */
    public static void interpretPolygonOptions(
            @Nullable Map<String, Object> params,
            @NonNull TencentPolygonOptionsSink sink) {
        if (params == null) return;

        // points [[lat, lng], ...]
        Object pointsObj = params.get("points");
        if (pointsObj instanceof List) {
            // toLatLngList drops entries that are not lists or are shorter than two, so the sink
            // can receive fewer points than were sent.
            sink.setPoints(toLatLngList((List<?>) pointsObj));
        }

        // holePoints
        Object holePointsObj = params.get("holePoints");
        if (holePointsObj instanceof List) {
            // Each hole ring becomes its own LatLng list, and a ring with no valid points is still
            // passed as an empty list.
            sink.setHolePoints(toHolePoints(holePointsObj));
        }

        if (params.containsKey("fillColor")) {
            sink.setFillColor(toInt(params.get("fillColor")));
        }
        if (params.containsKey("strokeColor")) {
            sink.setStrokeColor(toInt(params.get("strokeColor")));
        }
        if (params.containsKey("strokeWidth")) {
            // strokeWidth is scaled by density.
            sink.setStrokeWidth(toPhysicalPixels(params.get("strokeWidth")));
        }
        if (params.containsKey("dashPattern")) {
            // The dash entries here go through toIntList, which truncates them to int and does not
            // multiply them by density.
            sink.setDashPattern(toIntList(params.get("dashPattern")));
        }
        if (params.containsKey("displayLevel")) {
            sink.setDisplayLevel(toInt(params.get("displayLevel")));
        }
        if (params.containsKey("visible")) {
            Object visible = params.get("visible");
            if (visible instanceof Boolean) {
                sink.setVisible((Boolean) visible);
            }
        }
        if (params.containsKey("zIndex")) {
            // zIndex is truncated to an int here, as in the arc and circle methods.
            sink.setZIndex(toInt(params.get("zIndex")));
        }
        if (params.containsKey("clickable")) {
            Object clickable = params.get("clickable");
            if (clickable instanceof Boolean) {
                sink.setClickable((Boolean) clickable);
            }
        }

        // ========== 纹理相关 ==========
        // strokeTexture: 边线纹理，复用 toBitmapDescriptor
        if (params.containsKey("strokeTexture")) {
            Object strokeTextureObj = params.get("strokeTexture");
            if (strokeTextureObj != null) {
                // A null or unrecognised texture value leaves the current stroke texture in place.
                BitmapDescriptor strokeTexture = toBitmapDescriptor(strokeTextureObj);
                if (strokeTexture != null) {
                    sink.setStrokeTexture(strokeTexture);
                }
            }
        }
        // strokeTextureSpacing: 纹理间距（逻辑像素 → 物理像素 × density）
        if (params.containsKey("strokeTextureSpacing")) {
            // Spacing is rounded after scaling. For example, 8 dp at density 2.75 gives 22 px.
            sink.setStrokeTextureSpacing(toPhysicalPixelsInt(params.get("strokeTextureSpacing")));
        }
    }

    /**
     * 根据 Map 对象配置 TencentPolylineOptionsSink
     *
     * @param params 来自 Flutter 的配置参数 Map
     * @param sink 目标 sink，用于设置配置值
     */
    public static void interpretPolylineOptions(
            @Nullable Map<String, Object> params,
            @NonNull TencentPolylineOptionsSink sink) {
        if (params == null) return;

        // ========== 基础属性 ==========
        // points [[lat, lng], ...]
        Object pointsObj = params.get("points");
        if (pointsObj instanceof List) {
            // Invalid point entries are dropped the same way as for polygons.
            sink.setPoints(toLatLngList((List<?>) pointsObj));
        }
        if (params.containsKey("width")) {
            sink.setWidth(toPhysicalPixels(params.get("width")));
        }
        if (params.containsKey("color")) {
            sink.setColor(toInt(params.get("color")));
        }
        if (params.containsKey("alpha")) {
            // alpha is forwarded as a raw float.
            sink.setAlpha(toFloat(params.get("alpha")));
        }
        if (params.containsKey("borderWidth")) {
            // borderWidth is scaled by density like width, while borderColor is passed through
            // unchanged.
            sink.setBorderWidth(toPhysicalPixels(params.get("borderWidth")));
        }
        if (params.containsKey("borderColor")) {
            sink.setBorderColor(toInt(params.get("borderColor")));
        }
        if (params.containsKey("visible")) {
            Object visible = params.get("visible");
            if (visible instanceof Boolean) {
                sink.setVisible((Boolean) visible);
            }
        }
        if (params.containsKey("zIndex")) {
            sink.setZIndex(toInt(params.get("zIndex")));
        }
        if (params.containsKey("clickable")) {
            Object clickable = params.get("clickable");
            if (clickable instanceof Boolean) {
                sink.setClickable((Boolean) clickable);
            }
        }

        // ========== 增强属性 ==========
        // pattern（优先于 lineType）
        boolean hasPattern = params.containsKey("pattern") && params.get("pattern") != null;
        if (hasPattern) {
            // toIntList returns null for a non-list pattern, so a pattern that is not a list calls
            // setPattern(null). Numeric entries are truncated to int without density scaling.
            sink.setPattern(toIntList(params.get("pattern")));
        }
        // arrow
        if (params.containsKey("arrow")) {
            Object arrow = params.get("arrow");
            if (arrow instanceof Boolean) {
                sink.setArrow((Boolean) arrow);
            }
        }
        // lineType（如果没有 pattern，则使用 lineType 设置虚线样式）
        if (params.containsKey("lineType")) {
            int lineType = toInt(params.get("lineType"));
            // lineType is always forwarded when present. Only the value 1 with no explicit pattern
            // also installs a default dash pattern, so an explicit pattern always wins.
            sink.setLineType(lineType);
            if (!hasPattern && lineType == 1) {
                // 虚线：设置默认虚线样式 [30, 20]
                List<Integer> defaultPattern = Arrays.asList(30, 20);
                // toIntList copies the fixed [30, 20] into a new ArrayList. The values are used as
                // they are, without density scaling.
                sink.setPattern(toIntList(defaultPattern));
            }
        }
        // lineCap
        if (params.containsKey("lineCap")) {
            Object lineCap = params.get("lineCap");
            if (lineCap instanceof Boolean) {
                sink.setLineCap((Boolean) lineCap);
            }
        }
        // colorTexture / arrowTexture: 复用 toBitmapDescriptor
        if (params.containsKey("colorTexture")) {
            Object colorTextureObj = params.get("colorTexture");
            BitmapDescriptor colorTexture = null;
            if (colorTextureObj != null) {
                colorTexture = toBitmapDescriptor(colorTextureObj);
            }
            // Unlike the marker icon, a null or unrecognised texture still calls setColorTexture,
            // here with null.
            sink.setColorTexture(colorTexture);
        }
        if (params.containsKey("arrowTexture")) {
            Object arrowTextureObj = params.get("arrowTexture");
            BitmapDescriptor arrowTexture = null;
            if (arrowTextureObj != null) {
                arrowTexture = toBitmapDescriptor(arrowTextureObj);
            }
            // arrowTexture follows the same rule as colorTexture: the setter is called even when
            // the descriptor is null.
            sink.setArrowTexture(arrowTexture);
        }
        // arrowSpacing（逻辑像素 → 物理像素 × density）
        if (params.containsKey("arrowSpacing")) {
            // The arrow spacing is scaled and rounded like strokeTextureSpacing. For example, 10
            // dp at density 3 gives 30.
            sink.setArrowSpacing(toPhysicalPixelsInt(params.get("arrowSpacing")));
        }
        // displayLevel
        if (params.containsKey("displayLevel")) {
            // displayLevel is forwarded as a raw int.
            sink.setDisplayLevel(toInt(params.get("displayLevel")));
        }
        // gradient（启用渐变色）
        if (params.containsKey("gradient")) {
            Object gradient = params.get("gradient");
            if (gradient instanceof Boolean) {
                // The gradient flag is applied only when it is a Boolean.
                sink.setGradient((Boolean) gradient);
            }
        }
        // segmentColors（分段颜色）
        if (params.containsKey("segmentColors")) {
            Object segmentColorsObj = params.get("segmentColors");
            if (segmentColorsObj instanceof List) {
                List<?> segmentColors = (List<?>) segmentColorsObj;
                // The parallel arrays are sized to the list length. An entry that is not a map
                // leaves 0 at its index in every array.
                int[] startIndexList = new int[segmentColors.size()];
                int[] colorList = new int[segmentColors.size()];
                int[] borderColorList = null;
                for (int i = 0; i < segmentColors.size(); i++) {
                    Object segmentObj = segmentColors.get(i);
                    if (segmentObj instanceof Map) {
                        Map<?, ?> segment = (Map<?, ?>) segmentObj;
                        // A missing startIndex or color becomes 0 through toInt.
                        startIndexList[i] = toInt(segment.get("startIndex"));
                        colorList[i] = toInt(segment.get("color"));
                        // borderColor 是可选的
                        if (segment.containsKey("borderColor")) {
                            if (borderColorList == null) {
                                // The border array is created only when at least one segment has a
                                // borderColor key, so when none do, null is passed. Segments
                                // without the key then hold 0. For example, [{startIndex 0, color
                                // A}, {startIndex 5, color B, borderColor C}] gives starts [0, 5],
                                // colors [A, B] and borders [0, C].
                                borderColorList = new int[segmentColors.size()];
                            }
                            borderColorList[i] = toInt(segment.get("borderColor"));
                        }
                    }
                }
                // setSegmentColors is called even for an empty list, with three empty arrays or a
                // null border array.
                sink.setSegmentColors(startIndexList, colorList, borderColorList);
            }
        }
        // textureLineType（线纹理配置类型）
        if (params.containsKey("textureLineType")) {
            Object textureLineTypeObj = params.get("textureLineType");
            if (textureLineTypeObj instanceof Number) {
                // This uses an explicit Number check instead of toInt, so a non-numeric value is
                // skipped instead of being sent as 0.
                sink.setTextureLineType(((Number) textureLineTypeObj).intValue());
            }
        }
        // segmentStyles（分段样式：startIndex, endIndex, colorImageIndex）
        Object segmentStylesObj = params.get("segmentStyles");
        // segmentStyles is read without containsKey, and only a List is used. The three arrays
        // share indexes, so element i describes one style span, and entries that are not maps
        // leave zeros.
        if (segmentStylesObj instanceof List) {
            List<?> segmentStyles = (List<?>) segmentStylesObj;
            int[] startIndexList = new int[segmentStyles.size()];
            int[] endIndexList = new int[segmentStyles.size()];
            int[] colorImageIndexList = new int[segmentStyles.size()];
            for (int i = 0; i < segmentStyles.size(); i++) {
                Object segmentObj = segmentStyles.get(i);
                if (segmentObj instanceof Map) {
                    Map<?, ?> segment = (Map<?, ?>) segmentObj;
                    startIndexList[i] = toInt(segment.get("startIndex"));
                    endIndexList[i] = toInt(segment.get("endIndex"));
                    colorImageIndexList[i] = toInt(segment.get("colorImageIndex"));
                }
            }
            sink.setSegmentStyles(startIndexList, endIndexList, colorImageIndexList);
        }
    }


    /**
     * 转换 BitmapDescriptor 从 Flutter 格式
     */
    public static BitmapDescriptor toBitmapDescriptor(Object data) {
        // The expected shape is [type, argument, optional sizeMap]. A value that is not a list, an
        // empty list, or a list whose first element is not a String returns null.
        if (!(data instanceof List)) return null;

        final List<?> bitmap = (List<?>) data;
        if (bitmap.isEmpty() || !(bitmap.get(0) instanceof String)) {
            return null;
        }

        String type = (String) bitmap.get(0);
        // The switch on type cannot see null, because the instanceof check above already rejected
        // it.
        switch (type) {
            case "defaultMarker":
                if (PluginLog.isEnabled()) {
                    PluginLog.d("[FlutterTencentMap] BitmapDebug: defaultMarker");
                }
                // defaultMarker ignores any further elements in the list.
                return BitmapDescriptorFactory.defaultMarker();
            case "fromAsset":
                if (bitmap.size() >= 2 && bitmap.get(1) instanceof String) {
                    String assetName = (String) bitmap.get(1);
                    // Flutter's lookup key is the path the bundled asset has in the Android assets
                    // folder, and the same key is used both for AssetManager.open and for the
                    // unscaled fromAsset fallback.
                    String asset = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(assetName);

                    if (PluginLog.isEnabled()) {
                        PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset: assetName=" + assetName + ", lookupKey=" + asset + ", density=" + density + ", dataSize=" + bitmap.size());
                    }

                    // 尝试使用 fromBitmap 替代 fromAsset（带 sizeMap 参数）
                    if (bitmap.size() >= 3 && bitmap.get(2) instanceof Map && assetManager != null) {
                        Map<?, ?> sizeMap = (Map<?, ?>) bitmap.get(2);
                        Double imgWidth = toDoubleOrNull(sizeMap.get("width"));
                        Double imgHeight = toDoubleOrNull(sizeMap.get("height"));
                        Double imagePixelRatio = toDoubleOrNull(sizeMap.get("imagePixelRatio"));

                        if (PluginLog.isEnabled()) {
                            PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset sizeMap: width=" + imgWidth + ", height=" + imgHeight + ", imagePixelRatio=" + imagePixelRatio);
                        }

                        if (imgWidth != null || imgHeight != null || imagePixelRatio != null) {
                            try {
                                // 从 AssetManager 打开文件流
                                try (InputStream is = assetManager.open(asset)) {
                                    Bitmap decodedBitmap = BitmapFactory.decodeStream(is);
                                    if (decodedBitmap != null) {
                                        int sourceWidth = decodedBitmap.getWidth();
                                        int sourceHeight = decodedBitmap.getHeight();

                                        if (PluginLog.isEnabled()) {
                                            PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset: srcW=" + sourceWidth + ", srcH=" + sourceHeight);
                                        }

                                        int targetWidth;
                                        int targetHeight;
                                        String mode;

                                        // Mode A, which uses width or height, takes priority.
                                        // imagePixelRatio is used only when neither width nor
                                        // height was given.
                                        if (imgWidth != null || imgHeight != null) {
                                            // 模式 A：width/height 可用，逻辑像素 → 物理像素
                                            if (imgWidth != null && imgHeight != null) {
                                                // When both sizes are given, the aspect ratio is not
                                                // preserved. For example, 24x32 dp at density 3
                                                // gives 72x96 px, whatever the source shape.
                                                targetWidth = Math.round(imgWidth.floatValue() * density);
                                                targetHeight = Math.round(imgHeight.floatValue() * density);
                                                mode = "A(w+h), logical=" + imgWidth + "x" + imgHeight + ", density=" + density;
                                            } else if (imgWidth != null) {
                                                targetWidth = Math.round(imgWidth.floatValue() * density);
                                                // The height follows the source aspect ratio. For
                                                // example, a 100x50 source with width 40 dp at
                                                // density 2 gives a width of 80 and a height of
                                                // round(80 × 0.5) = 40.
                                                targetHeight = Math.round(targetWidth * ((float) sourceHeight / sourceWidth));
                                                mode = "A(w-only), logical=" + imgWidth + ", density=" + density;
                                            } else {
                                                targetHeight = Math.round(imgHeight.floatValue() * density);
                                                // This mirrors the width-only case. For example, a
                                                // 50x100 source with height 40 dp at density 2 gives
                                                // a height of 80 and a width of 40.
                                                targetWidth = Math.round(targetHeight * ((float) sourceWidth / sourceHeight));
                                                mode = "A(h-only), logical=" + imgHeight + ", density=" + density;
                                            }
                                        } else if (imagePixelRatio != null) {
                                            // 模式 B：按 imagePixelRatio 计算缩放
                                            float scale = density / imagePixelRatio.floatValue();
                                            // scale = density / imagePixelRatio. For example, a
                                            // 96x96 image made for ratio 2.0, shown at density
                                            // 3.0, scales by 1.5 to 144x144.
                                            targetWidth = Math.round(sourceWidth * scale);
                                            targetHeight = Math.round(sourceHeight * scale);
                                            mode = "B(ratio=" + imagePixelRatio + ", density=" + density + ", scale=" + scale + ")";
                                        } else {
                                            // 不应该到达这里
                                            Log.w("BitmapDebug", "fromAsset: unexpected fallback, no scaling");
                                            decodedBitmap.recycle();
                                            return BitmapDescriptorFactory.fromAsset(asset);
                                        }

                                        if (PluginLog.isEnabled()) {
                                            PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset: mode=" + mode + ", dstW=" + targetWidth + ", dstH=" + targetHeight);
                                        }

                                        // The true argument asks for filtered (smoothed) scaling
                                        // instead of nearest-neighbour sampling.
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, targetWidth, targetHeight, true);
                                        // createScaledBitmap 在目标尺寸等于原始尺寸时可能返回同一引用，
                                        // 复制一份，避免下面 recycle 后仍被使用
                                        if (scaledBitmap == decodedBitmap) {
                                            scaledBitmap = decodedBitmap.copy(decodedBitmap.getConfig(), false);
                                        }
                                        // The decoded bitmap is recycled only after the scaled
                                        // result exists as a separate object, so only the scaled
                                        // bitmap stays alive for the descriptor.
                                        decodedBitmap.recycle();

                                        if (PluginLog.isEnabled()) {
                                            PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset: DONE scaled " + sourceWidth + "x" + sourceHeight + " → " + targetWidth + "x" + targetHeight);
                                        }

                                        return BitmapDescriptorFactory.fromBitmap(scaledBitmap);
                                    } else {
                                        Log.w("BitmapDebug", "fromAsset: decodeStream returned null for " + asset);
                                        // When the stream cannot be decoded, the method falls back
                                        // to the SDK's own unscaled asset loading instead of
                                        // returning null.
                                        return BitmapDescriptorFactory.fromAsset(asset);
                                    }
                                }
                            } catch (Exception e) {
                                // 读取或缩放失败，回退到 fromAsset
                                Log.e("BitmapDebug", "fromAsset: scaling failed for " + asset, e);
                                // Any exception while opening, decoding or scaling also gives the
                                // unscaled asset, so a resize problem still yields an icon.
                                return BitmapDescriptorFactory.fromAsset(asset);
                            }
                        } else {
                            if (PluginLog.isEnabled()) {
                                PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset: sizeMap exists but all values null, using legacy path");
                            }
                        }
                    } else {
                        if (PluginLog.isEnabled()) {
                            PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset: no sizeMap" + (assetManager == null ? " (assetManager=null)" : "") + ", using legacy path");
                        }
                    }

                    // 降级：无可用 sizeMap 时使用 fromAsset（不缩放）
                    if (PluginLog.isEnabled()) {
                        PluginLog.d("[FlutterTencentMap] BitmapDebug: fromAsset: DONE legacy (no scaling), lookupKey=" + asset);
                    }
                    // This is the unscaled path, reached when there is no size map, no
                    // assetManager, or a size map with no numeric entries.
                    return BitmapDescriptorFactory.fromAsset(asset);
                }
                // A fromAsset entry without a String name at index 1 breaks out and ends in the
                // final null return.
                break;
            case "fromBytes":
                // The image bytes must arrive as a byte[] at index 1. Any other type breaks out to
                // the null return.
                if (bitmap.size() >= 2 && bitmap.get(1) instanceof byte[]) {
                    byte[] bytes = (byte[]) bitmap.get(1);

                    if (PluginLog.isEnabled()) {
                        PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes: bytesLength=" + bytes.length + ", density=" + density + ", dataSize=" + bitmap.size());
                    }

                    // decodeByteArray returns null for data it cannot decode. Unlike fromAsset,
                    // there is no fallback here, so the method returns null.
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (decodedBitmap == null) {
                        Log.w("BitmapDebug", "fromBytes: decodeByteArray returned null");
                        return null;
                    }

                    if (PluginLog.isEnabled()) {
                        PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes: decoded srcW=" + decodedBitmap.getWidth() + ", srcH=" + decodedBitmap.getHeight());
                    }

                    // 像素对齐：检查是否有 sizeMap，按模式 A/B 缩放
                    if (bitmap.size() >= 3 && bitmap.get(2) instanceof Map) {
                        Map<?, ?> sizeMap = (Map<?, ?>) bitmap.get(2);
                        Double imgWidth = toDoubleOrNull(sizeMap.get("width"));
                        Double imgHeight = toDoubleOrNull(sizeMap.get("height"));
                        Double imagePixelRatio = toDoubleOrNull(sizeMap.get("imagePixelRatio"));

                        if (PluginLog.isEnabled()) {
                            PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes sizeMap: width=" + imgWidth + ", height=" + imgHeight + ", imagePixelRatio=" + imagePixelRatio);
                        }

                        if (imgWidth != null || imgHeight != null || imagePixelRatio != null) {
                            int sourceWidth = decodedBitmap.getWidth();
                            int sourceHeight = decodedBitmap.getHeight();
                            int targetWidth;
                            int targetHeight;
                            String mode;

                            // The mode selection and target size rules are the same as in the
                            // fromAsset branch, including the priority of width and height over
                            // imagePixelRatio.
                            if (imgWidth != null || imgHeight != null) {
                                // 模式 A：width/height 可用，逻辑像素 → 物理像素
                                if (imgWidth != null && imgHeight != null) {
                                    targetWidth = Math.round(imgWidth.floatValue() * density);
                                    targetHeight = Math.round(imgHeight.floatValue() * density);
                                    mode = "A(w+h), logical=" + imgWidth + "x" + imgHeight + ", density=" + density;
                                } else if (imgWidth != null) {
                                    targetWidth = Math.round(imgWidth.floatValue() * density);
                                    targetHeight = Math.round(targetWidth * ((float) sourceHeight / sourceWidth));
                                    mode = "A(w-only), logical=" + imgWidth + ", density=" + density;
                                } else {
                                    targetHeight = Math.round(imgHeight.floatValue() * density);
                                    targetWidth = Math.round(targetHeight * ((float) sourceWidth / sourceHeight));
                                    mode = "A(h-only), logical=" + imgHeight + ", density=" + density;
                                }
                            } else if (imagePixelRatio != null) {
                                // 模式 B：按 imagePixelRatio 计算缩放
                                float scale = density / imagePixelRatio.floatValue();
                                targetWidth = Math.round(sourceWidth * scale);
                                targetHeight = Math.round(sourceHeight * scale);
                                mode = "B(ratio=" + imagePixelRatio + ", density=" + density + ", scale=" + scale + ")";
                            } else {
                                // 不应该到达这里
                                Log.w("BitmapDebug", "fromBytes: unexpected fallback, no scaling");
                                return BitmapDescriptorFactory.fromBitmap(decodedBitmap);
                            }

                            if (PluginLog.isEnabled()) {
                                PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes: mode=" + mode + ", dstW=" + targetWidth + ", dstH=" + targetHeight);
                            }

                            // Filtered scaling and the same-reference copy below follow the
                            // fromAsset branch, so the recycle that comes next never frees the
                            // returned bitmap.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, targetWidth, targetHeight, true);
                            // createScaledBitmap 在目标尺寸等于原始尺寸时可能返回同一引用
                            if (scaledBitmap == decodedBitmap) {
                                scaledBitmap = decodedBitmap.copy(decodedBitmap.getConfig(), false);
                            }
                            decodedBitmap.recycle();

                            if (PluginLog.isEnabled()) {
                                PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes: DONE scaled " + sourceWidth + "x" + sourceHeight + " → " + targetWidth + "x" + targetHeight);
                            }

                            // The returned descriptor wraps the scaled copy, and the decoded
                            // original has already been recycled.
                            return BitmapDescriptorFactory.fromBitmap(scaledBitmap);
                        } else {
                            if (PluginLog.isEnabled()) {
                                PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes: sizeMap exists but all values null, using legacy path");
                            }
                        }
                    } else {
                        if (PluginLog.isEnabled()) {
                            PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes: no sizeMap, using legacy path");
                        }
                    }

                    // 降级：无可用 sizeMap 时使用原始 Bitmap（不缩放）
                    if (PluginLog.isEnabled()) {
                        PluginLog.d("[FlutterTencentMap] BitmapDebug: fromBytes: DONE legacy (no scaling), srcW=" + decodedBitmap.getWidth() + ", srcH=" + decodedBitmap.getHeight());
                    }
                    // The decoded bitmap is handed to the descriptor unscaled and is not recycled,
                    // because the descriptor still uses it.
                    return BitmapDescriptorFactory.fromBitmap(decodedBitmap);
                }
                break;
            default:
                // An unrecognised type string is logged as a warning and then returns null through
                // the break.
                PluginLog.w("[FlutterTencentMap] Error toBitmapDescriptor: unknown type=" + type);
                break;
        }
        // Every case that does not return, whether from a malformed argument or an unknown type,
        // ends here with null, and callers check for that.
        return null;
    }

    /**
     * 转换 LatLng 列表
     */
    @NonNull
    public static List<LatLng> toLatLngList(@Nullable List<?> data) {
        // The result is never null. Entries that are not lists or that toLatLng rejects are
        // skipped, so [[1,2],[3],[5,6]] gives two points and indexes can shift.
        List<LatLng> result = new ArrayList<>();
        if (data != null) {
            for (Object item : data) {
                if (item instanceof List) {
                    LatLng latLng = toLatLng((List<?>) item);
                    if (latLng != null) {
                        result.add(latLng);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 转换 LatLng
     */
    @Nullable
    public static LatLng toLatLng(@Nullable List<?> data) {
        // The order is [latitude, longitude]. Null or lists with fewer than two entries give null,
        // extra entries are ignored, and non-numeric coordinates become 0.0.
        if (data == null || data.size() < 2) return null;
        return new LatLng(toDouble(data.get(0)), toDouble(data.get(1)));
    }

    /**
     * 转换挖空点列表
     */
    @NonNull
    public static List<List<LatLng>> toHolePoints(@Nullable Object data) {
        // The outer list keeps one entry per list-typed ring, and rings that are not lists are
        // skipped. The result is never null.
        List<List<LatLng>> result = new ArrayList<>();
        if (data instanceof List) {
            for (Object item : (List<?>) data) {
                if (item instanceof List) {
                    result.add(toLatLngList((List<?>) item));
                }
            }
        }
        return result;
    }

    /**
     * 转换 int 列表（用于 dashPattern）
     */
    @Nullable
    public static List<Integer> toIntList(@Nullable Object data) {
        // Non-list input gives null. Each entry is converted by toInt, so non-numbers become 0 and
        // decimals are truncated (2.9 becomes 2), and the length always matches the input.
        if (!(data instanceof List)) return null;
        final List<?> list = (List<?>) data;
        List<Integer> result = new ArrayList<>(list.size());
        for (Object item : list) {
            result.add(toInt(item));
        }
        return result;
    }

    /** 安全转换为 float */
    public static float toFloat(Object obj) {
        // Any non-Number, including null, String or Boolean, gives 0, so callers cannot tell a
        // missing value from an explicit zero.
        if (obj instanceof Number) return ((Number) obj).floatValue();
        return 0;
    }

    /** 安全转换为 double */
    public static double toDouble(Object obj) {
        // Follows the same rule as toFloat, at double precision, as used for coordinates and
        // radius.
        if (obj instanceof Number) return ((Number) obj).doubleValue();
        return 0;
    }

    /** 安全转换为 Double，不存在时返回 null */
    @Nullable
    public static Double toDoubleOrNull(Object obj) {
        // This is used where absence must stay distinct from zero, as with the optional size
        // entries in toBitmapDescriptor.
        if (obj instanceof Number) return ((Number) obj).doubleValue();
        return null;
    }

    /** 安全转换为 int */
    public static int toInt(Object obj) {
        // intValue truncates toward zero (-2.7 becomes -2) and narrows a Long to its low 32 bits.
        // Non-numbers, including null, give 0.
        if (obj instanceof Number) return ((Number) obj).intValue();
        return 0;
    }
}
