/*
 * Tests the map plugin end to end through MapTestBase. Each test starts MainActivity, creates map
 * platform views by id, and then drives them with method calls on the initializer channel and on
 * the per-map channel. Assertions read state back from three places: the SDK's map objects, the
 * events recorded at the Dart end, and log lines under the SDK tag counted through ShadowLog. The
 * cases are activity attach and detach, the initializer methods, SDK log config, view creation
 * parameters, runtime options, camera updates, projections, location, snapshot and teardown.
 */
package com.tencent.map.flutter_tencent_map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tencent.map.flutter_tencent_map.compat.SdkCompat;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapPluginTest extends MapTestBase {
    /**
     * Channel of the plugin-wide initializer methods, as opposed to MAP, which belongs to the view
     * created with id 1.
     */
    private static final String INIT = "com.tencent.map/initializer";

    /**
     * Counts the log lines under the SDK tag whose message matches exactly; the lifecycle checks
     * use it to see how often each MapView callback ran.
     */
    private static long logs(String message) {
        return ShadowLog.getLogsForTag("TencentMapSDK").stream().filter(l -> l.msg.equals(message)).count();
    }

    /**
     * Rounds latitude and longitude to four decimals so camera targets can be compared with
     * assertEquals; for example 31.229999 becomes Math.round(312299.99) / 1e4 = 31.23. The zoom is
     * only widened to double.
     */
    private static List<Double> target(TencentMap map) {
        CameraPosition p = map.getCameraPosition();
        return asList(Math.round(p.target.latitude * 1e4) / 1e4, Math.round(p.target.longitude * 1e4) / 1e4, (double) p.zoom);
    }

    @Test
    public void pluginRegistersAndFollowsTheActivity() {
        FlutterTencentMapPlugin plugin = (FlutterTencentMapPlugin)
                app.get().getFlutterEngine().getPlugins().get(FlutterTencentMapPlugin.class);
        // A map created while the plugin is attached is driven to resume, which is logged once.
        createMap(1, map());
        assertEquals(1, logs("MapView onResume"));

        // While detached for a config change, a new map gets no lifecycle callbacks, so the resume
        // count stays at 1.
        plugin.onDetachedFromActivityForConfigChanges();
        createMap(2, map());
        assertEquals("no lifecycle while detached", 1, logs("MapView onResume"));

        // After reattaching with a fresh binding on the same activity, the next map is resumed
        // again and the count reaches 2.
        plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(app.get()));
        createMap(3, map());
        assertEquals(2, logs("MapView onResume"));
        assertEquals("notImplemented", call(INIT, "other", null));
    }

    @Test
    public void initializerMethods() {
        // The directory that start is expected to create under the app cache dir and that
        // clearCache is expected to delete.
        File cache = new File(app.get().getCacheDir(), "tencentmapsdk");
        // enableFlutterPluginLog replies with null and switches PluginLog on.
        assertNull(call(INIT, "enableFlutterPluginLog", null));
        assertTrue(PluginLog.isEnabled());
        // The SDK on the test classpath is expected to offer every feature that SdkCompat probes
        // for.
        assertTrue(SdkCompat.HAS_PRIVACY_WITH_CONTEXT && SdkCompat.HAS_START_METHOD && SdkCompat.HAS_IMMERSIVE_3D
                && SdkCompat.HAS_CAMERA_CHANGE_FULLY && SdkCompat.HAS_SET_COLLISIONS && SdkCompat.HAS_CLEAR_CACHE
                && SdkCompat.HAS_TENCENT_DEBUG_MAP);
        // Plugin logging is switched back off so the later log-count assertions only see SDK
        // lines.
        PluginLog.setEnabled(false);

        call(INIT, "setAgreePrivacy", map("agreePrivacy", true));
        assertTrue(TencentMapInitializer.getAgreePrivacy());
        // A non-boolean value counts as not agreed, so the flag drops back to false.
        call(INIT, "setAgreePrivacy", map("agreePrivacy", "yes"));
        assertFalse(TencentMapInitializer.getAgreePrivacy());

        // start creates the cache directory; clearCache replies true and removes it.
        call(INIT, "start", null);
        assertTrue(cache.isDirectory());
        assertEquals(true, call(INIT, "clearCache", null));
        assertFalse(cache.exists());
        call(INIT, "start", null);
        assertFalse("start runs once per channel", cache.exists());
    }

    @Test
    public void sdkLogConfigReachesNewMapViews() {
        // Level 3 is expected to map to Log.WARN. The tags list mixes a string and a number, and
        // both are printed in their string form as a,7.
        call(INIT, "enableSdkLog", map("android", map("enable", true, "level", 3, "toConsole", true, "tags", asList("a", 7))));
        try {
            assertEquals(Log.WARN, SdkLogConfig.getLevel());
            // The config takes effect when a map view is created, and that view's first SDK log
            // line reports the engine logger settings at WARN.
            createMap(1, map());
            ShadowLog.LogItem line = ShadowLog.getLogsForTag("TencentMapSDK").get(0);
            assertEquals(Log.WARN, line.type);
            assertEquals("engine logger on: level=WARN, tags=a,7, toFile=false", line.msg);
        } finally {
            SdkLogConfig.configure(map("enable", false));
        }
        // Logging was switched off in the finally block, so isEnable staying false shows that the
        // string config was not applied.
        call(INIT, "enableSdkLog", map("android", "bad"));
        assertFalse("a non-map config is ignored", SdkLogConfig.isEnable());
    }

    @Test
    public void viewCreationParams() {
        // androidViewMode 2 gives a TextureMapView and 1 a plain MapView; view 3, with no mode, is
        // a MapView too.
        assertTrue(createMap(1, map("androidViewMode", 2)) instanceof TextureMapView);
        assertTrue(createMap(2, map("androidViewMode", 1)) instanceof MapView);
        // The target's longitude is not a number, so the latitude 31.0 is taken with the default
        // longitude 116.4, and zoom 12 still applies; mapType 1 selects satellite.
        BaseMapView view = createMap(3, map("apiKey", map("androidKey", "K"),
                "initialCameraPosition", map("target", asList(31.0, "x"), "zoom", 12),
                "options", map("mapType", 1)));
        assertTrue(view instanceof MapView);
        assertEquals(asList(31.0, 116.4, 12.0), target(view.getMap()));
        assertEquals(TencentMap.MAP_TYPE_SATELLITE, view.getMap().getMapType());

        // 39.9, 116.4 and zoom 10 are the camera that every new map starts with in these tests.
        TencentMap map = createMap(4, map("initialCameraPosition", map("target", asList(31.0)))).getMap();
        assertEquals("a one-element target leaves the camera", asList(39.9, 116.4, 10.0), target(map));
    }

    @Test
    public void runtimeOptions() {
        TencentMap map = createMap(1, map()).getMap();
        // One update mixes value kinds. mapType 3 selects the immersive 3D type, and null compass
        // and scale entries leave the compass off and the scale view on. minMaxZoomPreference [5,
        // null] sets only the minimum, so the maximum reads 22.
        call("map#update", map("options", map("mapType", 3, "compassEnabled", null, "scaleEnabled", null,
                "rotateGesturesEnabled", false, "trafficEnabled", true, "minMaxZoomPreference", asList(5, null),
                "myLocationStyleOptions", map("enabled", true))));
        assertEquals(TencentMap.MAP_TYPE_NEW_3D_IMMERSIVE, map.getMapType());
        assertFalse(map.getUiSettings().isCompassEnabled());
        assertTrue(map.getUiSettings().isScaleViewEnabled());
        assertFalse(map.getUiSettings().isRotateGesturesEnabled());
        assertTrue(map.isTrafficEnabled());
        assertEquals(5f, map.getMinZoomLevel(), 0);
        assertEquals(22f, map.getMaxZoomLevel(), 0);
        assertTrue(map.isMyLocationEnabled());

        // Invalid values: a non-numeric mapType falls back to normal, a one-element zoom list is
        // ignored, and a non-map myLocationStyleOptions turns my-location off. limitBounds is
        // given as a pair of corners.
        call("map#update", map("options", map("mapType", "x", "minMaxZoomPreference", asList(7),
                "myLocationStyleOptions", "off", "limitBounds", asList(asList(30, 120), asList(32, 122)))));
        assertEquals(TencentMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("a one-element list changes nothing", 5f, map.getMinZoomLevel(), 0);
        assertFalse(map.isMyLocationEnabled());
        // A move to 40, 130 lies outside the 30..32 by 120..122 box, so the target is held at the
        // corner 32, 122.
        call("camera#move", map("cameraUpdate", asList("newLatLng", asList(40, 130)), "animated", false));
        assertEquals("kept within the limit bounds", asList(32.0, 122.0, 10.0), target(map));

        // Null for both clears them: the zoom range becomes 3..20 and the same move now lands on
        // 40, 130.
        call("map#update", map("options", map("minMaxZoomPreference", null, "limitBounds", null)));
        assertEquals(3f, map.getMinZoomLevel(), 0);
        assertEquals(20f, map.getMaxZoomLevel(), 0);
        call("camera#move", map("cameraUpdate", asList("newLatLng", asList(40, 130)), "animated", false));
        assertEquals(asList(40.0, 130.0, 10.0), target(map));
        // A map#update without arguments replies null rather than failing.
        assertNull(call("map#update", null));
    }

    @Test
    public void cameraUpdates() {
        TencentMap map = createMap(1, map()).getMap();
        // Creation events are dropped so that only this move's callbacks are compared.
        events.clear();
        // A non-animated move sends onMoveStarted with the old camera, then onMove and onMoveEnd
        // with the new one, each as a JSON position.
        call("camera#move", map("cameraUpdate", asList("newLatLngZoom", asList(31.23, 121.47), 12), "animated", false));
        assertEquals(asList(31.23, 121.47, 12.0), target(map));
        assertEquals(asList(
                "camera#onMoveStarted {\"position\":{\"bearing\":0.0,\"target\":[39.9,116.4],\"tilt\":0.0,\"zoom\":10.0}}",
                "camera#onMove {\"position\":{\"bearing\":0.0,\"target\":[31.23,121.47],\"tilt\":0.0,\"zoom\":12.0}}",
                "camera#onMoveEnd {\"position\":{\"bearing\":0.0,\"target\":[31.23,121.47],\"tilt\":0.0,\"zoom\":12.0}}"),
                events);

        // Without an animated flag the move animates, and the zoom still reads 10 + 1 = 13 because
        // call idles the main looper before returning.
        call("camera#move", map("cameraUpdate", asList("zoomIn")));
        assertEquals("animated by default", 13f, map.getCameraPosition().zoom, 0);
        // After a zoomOut with a 10 ms duration and a zoomTo that names no level, the zoom reads
        // 10.
        call("camera#move", map("cameraUpdate", asList("zoomOut"), "duration", 10));
        call("camera#move", map("cameraUpdate", asList("zoomTo")));
        assertEquals(10f, map.getCameraPosition().zoom, 0);
        // Zoom 25 is above the maximum and is clamped to 20, while the bearing of 90 is kept.
        call("camera#move", map("cameraUpdate", asList("newCameraPosition",
                map("target", asList(30, 120), "zoom", 25, "tilt", 30, "bearing", 90))));
        assertEquals("zoom kept within the max", asList(30.0, 120.0, 20.0), target(map));
        assertEquals(90f, map.getCameraPosition().bearing, 0);
        // From 0, 0 at zoom 20, a 256 px scroll moves the longitude by 360 / 2^20 degrees, because
        // a 256 px tile spans 360 degrees at zoom 0 and halves with each zoom level.
        call("camera#move", map("cameraUpdate", asList("newLatLng", asList(0, 0)), "animated", false));
        call("camera#move", map("cameraUpdate", asList("scrollBy", 256, 0), "animated", false));
        assertEquals("256 px at zoom 20 is 360 / 2^20 degrees", 360 / Math.pow(2, 20),
                map.getCameraPosition().target.longitude, 1e-9);

        // Fitting a box that is symmetric around 0, 0 centres on latitude 0, and the visible
        // region's southwest corner must reach -10, -10.
        call("camera#move", map("cameraUpdate", asList("newLatLngBounds", asList(asList(-10, -10), asList(10, 10))), "animated", false));
        CameraPosition fit = map.getCameraPosition();
        assertEquals(0, fit.target.latitude, 1e-6);
        double[] sw = (double[]) ((Map<?, ?>) call("map#getVisibleRegion", null)).get("southwest");
        assertTrue("the bounds fit the view", sw[0] <= -9.999 && sw[1] <= -9.999);
        // The second of the four padding values is the left padding. With 100 there, the box is
        // fitted into a narrower area, so the target moves west and the zoom drops below the
        // unpadded fit.
        call("camera#move", map("cameraUpdate", asList("newLatLngBounds", asList(asList(-10, -10), asList(10, 10)),
                asList(0, 100, 0, 0)), "animated", false));
        assertTrue("left padding shifts the target west", map.getCameraPosition().target.longitude < 0);
        assertTrue(map.getCameraPosition().zoom < fit.zoom);

        events.clear();
        // Four kinds of bad update each reply null and move nothing: an empty list, a non-string
        // kind, a non-list coordinate and an unknown kind.
        for (List<?> bad : Arrays.<List<?>>asList(asList(), asList(7), asList("newLatLng", "x"), asList("fly"))) {
            assertNull(call("camera#move", map("cameraUpdate", bad)));
        }
        assertTrue("malformed updates do not move", events.isEmpty());
    }

    @Test
    public void waitForMapAndSnapshot() {
        // Creation alone already sends map#onLoaded to Dart, and waitForMap then replies null.
        createMap(1, map());
        assertTrue(events.contains("map#onLoaded {}"));
        assertNull(call("map#waitForMap", null));
        byte[] png = (byte[]) call("map#takeSnapshot", null);
        // The snapshot comes back as PNG bytes, checked by their four-byte signature prefix.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void projectionsAreInLogicalPixels() {
        // xhdpi gives a density of 2, so the results are in logical pixels, half the physical
        // size. The map centre is therefore at width/4 and height/4 rather than width/2 and
        // height/2.
        BaseMapView view = createMap(1, map("initialCameraPosition", map("target", asList(31.23, 121.47), "zoom", 12)));
        Map<?, ?> centre = (Map<?, ?>) call("map#getScreenCoordinate", asList(31.23, 121.47));
        assertEquals(view.getWidth() / 4.0, (Double) centre.get("x"), 0.5);
        assertEquals(view.getHeight() / 4.0, (Double) centre.get("y"), 0.5);

        // Converting the centre back gives the original coordinate to within 1e-3 degrees.
        double[] latLng = (double[]) call("map#getLatLng", centre);
        assertEquals(31.23, latLng[0], 1e-3);
        assertEquals(121.47, latLng[1], 1e-3);
        // The bad entry still produces an element, so the output keeps one element per input; the
        // valid first element equals the single conversion.
        List<?> many = (List<?>) call("map#getScreenCoordinates", asList(asList(31.23, 121.47), "bad"));
        assertEquals(centre, many.get(0));
        assertEquals(2, many.size());
        // An empty list gives an empty list.
        assertEquals(asList(), call("map#getLatLngs", asList()));
        assertEquals(1, ((List<?>) call("map#getLatLngs", asList(centre))).size());
    }

    @Test
    public void locationUpdatesNeedMyLocation() {
        TencentMap map = createMap(1, map()).getMap();
        Map<String, Object> update = map("location", map("latLng", asList(31.0, 121.0), "accuracy", 5));
        // Location updates are ignored while my-location is off.
        call("location#update", update);
        assertNull(map.getMyLocation());
        // Once my-location is enabled with a style type, the same update sets the position and the
        // accuracy.
        call("map#update", map("options", map("myLocationStyleOptions", map("enabled", true, "myLocationType", 2))));
        call("location#update", update);
        assertEquals(121.0, map.getMyLocation().getLongitude(), 0);
        assertEquals(5f, map.getMyLocation().getAccuracy(), 0);
    }

    @Test
    public void lifecycleAndTeardown() {
        createMap(1, map());
        // Pausing and stopping the activity reaches the map view once each.
        app.pause().stop();
        assertEquals(1, logs("MapView onPause"));
        assertEquals(1, logs("MapView onStop"));
        // Disposing platform view 1 destroys its MapView, after which map calls report
        // notImplemented and a second dispose reports an error.
        assertNull(call("flutter/platform_views", "dispose", map("id", 1)));
        assertEquals(1, logs("MapView onDestroy"));
        assertEquals("notImplemented", call("map#waitForMap", null));
        assertEquals("error error", call("flutter/platform_views", "dispose", map("id", 1)));

        // A map still open when the activity is destroyed is destroyed with it, so the destroy
        // count reaches 2.
        createMap(2, map());
        app.destroy();
        assertEquals("activity destroy tears the view down", 2, logs("MapView onDestroy"));
    }
}
