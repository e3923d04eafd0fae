/*
 * Tests overlay handling in two ways. In the first, a live map view is used and taps land on
 * markers, polylines and polygons. In the second, controllers run alone on a Mockito TencentMap
 * whose add methods return real overlay objects kept in onMap. The controllers talk to Dart over
 * channel, a MethodChannel on a standalone DartExecutor whose Dart end records events just as in
 * the map tests. The later tests check which changes update an overlay in place and which rebuild
 * it, how polyline styles are built, and how bitmap descriptors are sized.
 */
package com.tencent.map.flutter_tencent_map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.map.flutter_tencent_map.compat.CollisionCompat;
import com.tencent.map.flutter_tencent_map.overlay.arc.ArcsController;
import com.tencent.map.flutter_tencent_map.overlay.circle.CirclesController;
import com.tencent.map.flutter_tencent_map.overlay.marker.MarkersController;
import com.tencent.map.flutter_tencent_map.overlay.polygon.PolygonsController;
import com.tencent.map.flutter_tencent_map.overlay.polyline.PolylinesController;
import com.tencent.map.flutter_tencent_map.overlay.polyline.TencentPolylineBuilder;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.Overlay;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest extends MapTestBase {
    /** A map played by Mockito: what is added lands in onMap, as real overlays. */
    private final List<Overlay> onMap = new ArrayList<>();
    /**
     * A fresh mock for each test instance: recordingMap stubs its add methods, and verify calls
     * later capture the listeners that controllers register on it.
     */
    private final TencentMap mockMap = mock(TencentMap.class);
    /**
     * Not attached to any engine; it is used only for its messenger, so that controllers get a
     * channel whose Dart end can be recorded.
     */
    private final DartExecutor dart = new DartExecutor();
    private final MethodChannel channel = new MethodChannel(dart.getBinaryMessenger(), "c");

    /**
     * Each stubbed add wraps the given options in a real overlay tied to onMap. A removal
     * therefore shows in onMap, and a rebuild shows up as a different object at index 0.
     */
    private TencentMap recordingMap() {
        when(mockMap.addMarker(any())).thenAnswer(i -> add(new Marker(i.getArgument(0), onMap)));
        when(mockMap.addPolyline(any())).thenAnswer(i -> add(new Polyline(i.getArgument(0), onMap)));
        when(mockMap.addPolygon(any())).thenAnswer(i -> add(new Polygon(i.getArgument(0), onMap)));
        when(mockMap.addCircle(any())).thenAnswer(i -> add(new Circle(i.getArgument(0), onMap)));
        when(mockMap.addArc(any())).thenAnswer(i -> add(new Arc(i.getArgument(0), onMap)));
        // Records what the controllers send to the standalone Dart end into events.
        recordEvents(dart.getDartMessenger());
        return mockMap;
    }

    private <T extends Overlay> T add(T overlay) {
        onMap.add(overlay);
        return overlay;
    }

    /**
     * Runs one method directly on a controller with a single-entry argument map and ignores the
     * reply; the shape tests pass an empty method name and still get the update applied.
     */
    private static void update(Object controller, String method, String key, Object value) {
        ((MyMethodCallHandler) controller).doMethodCall(new MethodCall(method, map(key, value)), mock(MethodChannel.Result.class));
    }

    /**
     * Sends a down and an up at the same point, heldMs apart; 50 ms counts as a tap and 1000 ms as
     * a long press in the test below.
     */
    private void touch(View view, float x, float y, long heldMs) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + heldMs, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapsReachOverlaysThenTheMap() {
        // Overlays are placed around the camera centre so that the touch points below fall on the
        // marker, the polyline and the polygon.
        View view = createMap(1, map("initialCameraPosition", map("target", asList(31.23, 121.47), "zoom", 12)));
        call("markers#update", map("markersToAdd", asList(map("markerId", "m1", "position", asList(31.23, 121.47)))));
        call("polylines#update", map("polylinesToAdd", asList(map("polylineId", "p1",
                "points", asList(asList(31.25, 121.40), asList(31.25, 121.50))))));
        call("polygons#update", map("polygonsToAdd", asList(map("polygonId", "g1", "points", asList(
                asList(31.21, 121.45), asList(31.21, 121.46), asList(31.20, 121.46), asList(31.20, 121.45))))));
        call("circles#update", map("circlesToAdd", asList(map("circleId", "c1", "center", asList(31.2, 121.4), "radius", 50))));
        call("arcs#update", map("arcsToAdd", asList(map("arcId", "a1", "start", asList(31.2, 121.4), "end", asList(31.3, 121.5)))));
        // Creation events are dropped so that the list holds only the touch results.
        events.clear();
        // The first three touches hit the marker, the polyline and the polygon in turn. After the
        // marker is removed, the same point reaches the map instead, and the long hold at 10, 20
        // becomes a long press.
        touch(view, 160, 207, 50);
        touch(view, 100, 139, 50);
        touch(view, 115, 292, 50);
        call("markers#update", map("markerIdsToRemove", asList("m1")));
        touch(view, 160, 207, 50);
        touch(view, 10, 20, 1000);
        assertEquals(asList("marker#onTap {\"markerId\":\"m1\"}", "polyline#onTap {\"polylineId\":\"p1\"}",
                "polygon#onTap {\"polygonId\":\"g1\"}"), events.subList(0, 3));
        // Map taps carry the touched coordinate; only its leading digits are checked.
        assertTrue(events.get(3).startsWith("map#onTap {\"position\":[31.23"));
        assertTrue(events.get(4).startsWith("map#onLongPress {\"position\":[31.28"));
    }

    @Test
    public void poiTouchesFollowTouchPoiEnabled() {
        // Every TencentMap built inside this block is a mock with real UiSettings, so the POI
        // listener the plugin registers can be captured and called by hand.
        try (MockedConstruction<TencentMap> maps = mockConstruction(TencentMap.class,
                (m, context) -> when(m.getUiSettings()).thenReturn(new UiSettings()))) {
            createMap(1, map());
            ArgumentCaptor<TencentMap.OnMapPoiClickListener> poi = ArgumentCaptor.forClass(TencentMap.OnMapPoiClickListener.class);
            verify(maps.constructed().get(0)).setOnMapPoiClickListener(poi.capture());
            events.clear();
            // A POI with a null id is sent with an empty id string. Once touchPoiEnabled is false,
            // the second click sends nothing.
            poi.getValue().onClicked(new MapPoi(null, "Bund", new LatLng(31.24, 121.49)));
            call("map#update", map("options", map("touchPoiEnabled", false)));
            poi.getValue().onClicked(new MapPoi("1", "Bund", new LatLng(31.24, 121.49)));
            assertEquals(asList("map#onPoiTouched {\"id\":\"\",\"name\":\"Bund\",\"position\":[31.24,121.49]}"), events);
        }
    }

    @Test
    public void markerRebuildsKeepTheirDartIdAndInfoWindow() {
        // Controller for map 1 over the mocked map, so every overlay it adds lands in onMap.
        MarkersController markers = new MarkersController(channel, recordingMap(), 1);
        update(markers, "markers#update", "markersToAdd", asList(map("markerId", "m", "position", asList(1, 2), "title", "t")));
        Marker first = (Marker) onMap.get(0);
        // The info window is shown before the changes, so that each rebuild can be checked for
        // keeping it open.
        markers.doMethodCall(new MethodCall("markers#showInfoWindow", map("markerId", "m")), mock(MethodChannel.Result.class));
        assertTrue(first.isInfoWindowShown());

        // A new title together with clockwise true updates the marker in place: the same object
        // stays on the map and carries the new title.
        update(markers, "markers#update", "markersToChange", asList(map("markerId", "m", "title", "u", "clockwise", true)));
        assertEquals(asList(first), onMap);
        assertEquals("u", first.getTitle());
        // Setting clockwise back to false, a collision relation or collision types each replace
        // the marker with a new object. The map still holds exactly one marker, and its info
        // window stays shown.
        for (Map<String, Object> change : asList(map("clockwise", false), map("collisionRelation", 1), map("collisionTypes", asList(1)))) {
            change.put("markerId", "m");
            Marker before = (Marker) onMap.get(0);
            update(markers, "markers#update", "markersToChange", asList(change));
            assertEquals(1, onMap.size());
            assertNotSame(change.toString(), before, onMap.get(0));
            assertTrue(((Marker) onMap.get(0)).isInfoWindowShown());
        }
        // The click listener registered on the map resolves the rebuilt marker to the Dart id m.
        ArgumentCaptor<TencentMap.OnMarkerClickListener> tap = ArgumentCaptor.forClass(TencentMap.OnMarkerClickListener.class);
        verify(mockMap).setOnMarkerClickListener(tap.capture());
        tap.getValue().onMarkerClick((Marker) onMap.get(0));
        assertEquals(asList("marker#onTap {\"markerId\":\"m\"}"), events);

        // Hiding acts on the current marker after the rebuilds, and removing by id leaves the map
        // empty.
        markers.doMethodCall(new MethodCall("markers#hideInfoWindow", map("markerId", "m")), mock(MethodChannel.Result.class));
        assertFalse(((Marker) onMap.get(0)).isInfoWindowShown());
        update(markers, "markers#update", "markerIdsToRemove", asList("m"));
        assertTrue(onMap.isEmpty());
    }

    @Test
    public void markerDragInfoWindowAndCollisionEvents() {
        // Position [1, 2] comes back as doubles in every drag event.
        new MarkersController(channel, recordingMap(), 1).doMethodCall(new MethodCall("markers#update",
                map("markersToAdd", asList(map("markerId", "m", "position", asList(1, 2))))), mock(MethodChannel.Result.class));
        Marker marker = (Marker) onMap.get(0);
        ArgumentCaptor<TencentMap.OnMarkerDragListener> drag = ArgumentCaptor.forClass(TencentMap.OnMarkerDragListener.class);
        ArgumentCaptor<TencentMap.OnInfoWindowClickListener> info = ArgumentCaptor.forClass(TencentMap.OnInfoWindowClickListener.class);
        ArgumentCaptor<TencentMap.OnMarkerCollisionStatusListener> collision =
                ArgumentCaptor.forClass(TencentMap.OnMarkerCollisionStatusListener.class);
        verify(mockMap).setOnMarkerDragListener(drag.capture());
        verify(mockMap).setOnInfoWindowClickListener(info.capture());
        verify(mockMap).setOnMarkerCollisionStatusListener(collision.capture());
        drag.getValue().onMarkerDragStart(marker);
        drag.getValue().onMarkerDrag(marker);
        drag.getValue().onMarkerDragEnd(marker);
        info.getValue().onInfoWindowClick(marker);
        // A hidden-collision callback with an empty list still reports the marker as hidden.
        collision.getValue().onCollisionHidden(marker, Collections.emptyList());
        // The looper is drained before comparing, so events delivered through posted work are
        // included in events.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("marker#onDragStart {\"markerId\":\"m\",\"position\":[1.0,2.0]}",
                "marker#onDrag {\"markerId\":\"m\",\"position\":[1.0,2.0]}",
                "marker#onDragEnd {\"markerId\":\"m\",\"position\":[1.0,2.0]}",
                "infoWindow#onTap {\"markerId\":\"m\"}",
                "marker#onCollisionStatus {\"isHidden\":true,\"markerId\":\"m\"}"), events);

        // CollisionCompat passes the items through to the marker's setCollisions and reports
        // success.
        Marker target = mock(Marker.class);
        assertTrue(CollisionCompat.setCollisions(target, MarkerCollisionItem.POI, MarkerCollisionItem.MARKER));
        verify(target).setCollisions(MarkerCollisionItem.POI, MarkerCollisionItem.MARKER);
        // An empty collision type list becomes a single NONE entry.
        assertArrayEquals(new MarkerCollisionItem[] {MarkerCollisionItem.NONE}, MarkersController.parseCollisionTypes(asList()));
    }

    @Test
    public void polylineBuildModes() {
        // lineType 1 gives a dashed line with the pattern 30, 20 and no colour type.
        TencentPolylineBuilder dashed = new TencentPolylineBuilder();
        ConvertUtil.interpretPolylineOptions(map("lineType", 1), dashed);
        assertEquals(asList(30, 20), dashed.build().getPattern());
        assertEquals(PolylineOptions.ColorType.LINE_COLOR_NONE, dashed.build().getColorType());

        TencentPolylineBuilder slices = new TencentPolylineBuilder();
        // The segments cover indexes 0..2 and 5..7 with images 3 and 4, and the gap between them
        // gets style 0. The result is colours 3, 0, 4 starting at indexes 0, 3 and 5.
        ConvertUtil.interpretPolylineOptions(map("lineType", 2, "textureLineType", 0, "segmentStyles", asList(
                map("startIndex", 0, "endIndex", 2, "colorImageIndex", 3),
                map("startIndex", 5, "endIndex", 7, "colorImageIndex", 4))), slices);
        PolylineOptions o = slices.build();
        assertEquals(PolylineOptions.ColorType.LINE_COLOR_TEXTURE, o.getColorType());
        assertArrayEquals("a gap gets style 0", new int[] {3, 0, 4}, o.getColors());
        assertArrayEquals(new int[] {0, 3, 5}, o.getColorIndexes());

        // gradient with segment colours builds a gradient line in ARGB colour mode.
        TencentPolylineBuilder gradient = new TencentPolylineBuilder();
        ConvertUtil.interpretPolylineOptions(map("gradient", true, "segmentColors", asList(
                map("startIndex", 0, "color", 1), map("startIndex", 1, "color", 2))), gradient);
        assertTrue(gradient.build().isGradient());
        assertEquals(PolylineOptions.ColorType.LINE_COLOR_ARGB, gradient.build().getColorType());

        // textureLineType 2 on a lineType 2 line gives line type 2 with an arrow spacing of 150,
        // which no option here sets.
        TencentPolylineBuilder arrows = new TencentPolylineBuilder();
        ConvertUtil.interpretPolylineOptions(map("lineType", 2, "textureLineType", 2), arrows);
        assertEquals(2, arrows.build().getLineType());
        assertEquals(150, arrows.build().getArrowSpacing());
    }

    @Test
    public void shapeRebuildRules() {
        // Only the stubs are needed here. The controllers below share mockMap and onMap, and each
        // shape is removed before the next one is added, so index 0 is always the current overlay.
        recordingMap();
        PolylinesController lines = new PolylinesController(channel, mockMap, 1);
        update(lines, "", "polylinesToAdd", asList(map("polylineId", "p", "points", asList(asList(0, 0), asList(1, 1)))));
        Overlay line = onMap.get(0);
        // A colour change is applied in place, while the alpha change that follows produces a new
        // polyline.
        update(lines, "", "polylinesToChange", asList(map("polylineId", "p", "color", 5, "lineCap", true)));
        assertSame(line, onMap.get(0));
        assertEquals(5, ((Polyline) line).getColor());
        update(lines, "", "polylinesToChange", asList(map("polylineId", "p", "alpha", 0.5, "lineCap", true)));
        assertNotSame("alpha rebuilds", line, onMap.get(0));
        // The controller's click handler, given the rebuilt polyline, still reports Dart id p.
        lines.onPolylineClick((Polyline) onMap.get(0));
        assertEquals(asList("polyline#onTap {\"polylineId\":\"p\"}"), events);
        update(lines, "", "polylineIdsToRemove", asList("p"));

        PolygonsController polygons = new PolygonsController(channel, mockMap, 1);
        update(polygons, "", "polygonsToAdd", asList(map("polygonId", "g", "points", asList(asList(0, 0), asList(1, 1), asList(1, 0)))));
        Overlay polygon = onMap.get(0);
        // A fill colour is applied in place. Hole points rebuild the polygon, and so does a dash
        // pattern added next to unchanged holes.
        update(polygons, "", "polygonsToChange", asList(map("polygonId", "g", "fillColor", 7)));
        assertSame(polygon, onMap.get(0));
        update(polygons, "", "polygonsToChange", asList(map("polygonId", "g", "holePoints", asList(asList(asList(0.5, 0.6))))));
        assertNotSame("holes rebuild", polygon, onMap.get(0));
        polygon = onMap.get(0);
        update(polygons, "", "polygonsToChange", asList(map("polygonId", "g", "holePoints", asList(asList(asList(0.5, 0.6))), "dashPattern", asList(4, 2))));
        assertNotSame("a dash pattern rebuilds", polygon, onMap.get(0));
        update(polygons, "", "polygonIdsToRemove", asList("g"));

        CirclesController circles = new CirclesController(channel, mockMap, 1);
        // A one-value dash pattern is doubled into a dash and a gap of equal length, 5 and 5.
        update(circles, "", "circlesToAdd", asList(map("circleId", "c", "center", asList(1, 2), "radius", 9, "dashPattern", asList(5), "borderType", 9)));
        Circle circle = (Circle) onMap.get(0);
        assertEquals("one dash is doubled", asList(5, 5), circle.getOptions().getPattern());
        // When the dash pattern and border type repeat their earlier values, a new radius alone is
        // applied in place.
        update(circles, "", "circlesToChange", asList(map("circleId", "c", "radius", 10, "dashPattern", asList(5), "borderType", 9)));
        assertSame(circle, onMap.get(0));
        assertEquals(10, circle.getRadius(), 0);
        update(circles, "", "circlesToChange", asList(map("circleId", "c", "dashPattern", asList(5), "borderType", 1)));
        assertNotSame("a border type rebuilds", circle, onMap.get(0));
        update(circles, "", "circleIdsToRemove", asList("c"));

        ArcsController arcs = new ArcsController(channel, mockMap, 1);
        // Both passedPoint and angle are given; the arc takes the passed point and keeps its angle
        // at 0.
        update(arcs, "", "arcsToAdd", asList(map("arcId", "a", "start", asList(0, 0), "end", asList(1, 1),
                "passedPoint", asList(0.5, 0.2), "angle", 30, "displayLevel", 2)));
        Arc arc = (Arc) onMap.get(0);
        assertEquals(new LatLng(0.5, 0.2), arc.getOptions().getPassedPoint());
        assertEquals("passedPoint wins over angle", 0f, arc.getOptions().getAngle(), 0);
        assertEquals(2, arc.getLevel());
        // A change without passedPoint carries the angle, and the resulting arc reads 30.
        update(arcs, "", "arcsToChange", asList(map("arcId", "a", "start", asList(0, 0), "end", asList(1, 1), "angle", 30)));
        assertEquals(30f, ((Arc) onMap.get(0)).getOptions().getAngle(), 0);
        update(arcs, "", "arcIdsToRemove", asList("a"));
        assertTrue(onMap.isEmpty());
    }

    @Test
    public void bitmapDescriptors() throws Exception {
        // The test asset is a 24 by 32 pixel image, read once as raw bytes and once through the
        // asset manager.
        Context context = RuntimeEnvironment.getApplication();
        byte[] bytes = context.getAssets().open("flutter_assets/images/pin.png").readAllBytes();
        // Density 1 makes the logical sizes equal to pixel sizes. Both fields are static on
        // ConvertUtil, so the assignments stay in effect for the rest of the run.
        ConvertUtil.density = 1f;
        ConvertUtil.assetManager = context.getAssets();

        assertNotNull(ConvertUtil.toBitmapDescriptor(asList("defaultMarker")));
        assertEquals("unscaled, by its lookup key", asList(24, 32), size(ConvertUtil.toBitmapDescriptor(asList("fromAsset", "images/pin.png")), context));
        // Width 48 alone scales the height by the same factor, 48 / 24 = 2, to 64; imagePixelRatio
        // 2 divides both sides, giving 12 by 16.
        assertEquals(asList(48, 64), size(ConvertUtil.toBitmapDescriptor(asList("fromAsset", "images/pin.png", map("width", 48))), context));
        assertEquals(asList(12, 16), size(ConvertUtil.toBitmapDescriptor(asList("fromAsset", "images/pin.png", map("imagePixelRatio", 2))), context));
        // Height 8 alone keeps the aspect ratio: 8 / 32 = 0.25, so the width becomes 24 × 0.25 =
        // 6. Giving both sides uses them as they are, and an empty map keeps the original size.
        assertEquals(asList(6, 8), size(ConvertUtil.toBitmapDescriptor(asList("fromBytes", bytes, map("height", 8))), context));
        assertEquals(asList(3, 5), size(ConvertUtil.toBitmapDescriptor(asList("fromBytes", bytes, map("width", 3, "height", 5))), context));
        assertEquals(asList(24, 32), size(ConvertUtil.toBitmapDescriptor(asList("fromBytes", bytes, map())), context));
        // Each of these yields null: a non-byte payload, a missing asset name, an unknown kind, an
        // empty list and a non-list.
        for (Object bad : asList(asList("fromBytes", "x"), asList("fromAsset"), asList("other"), asList(), "x")) {
            assertNull(ConvertUtil.toBitmapDescriptor(bad));
        }
    }

    /**
     * Renders the descriptor to a bitmap so its pixel size can be read.
     */
    private static List<Integer> size(BitmapDescriptor descriptor, Context context) {
        Bitmap b = descriptor.getBitmap(context);
        return asList(b.getWidth(), b.getHeight());
    }
}
