/*
 * Shared Robolectric setup for the map tests. Before each test it builds and resumes MainActivity,
 * attaches a listener at the Dart end of the engine's messenger, and provides helpers that call
 * channels from that end. Every call idles the main looper afterwards, so work the plugin posts
 * has run before the test asserts. createMap goes through the platform-views create method and
 * then fetches the view back from the registry by its id.
 */
package com.tencent.map.flutter_tencent_map;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.telrerix.tajiata.AppRunner;
import cn.telrerix.tajiata.MainActivity;
import cn.telrerix.tajiata.MainActivityTest;

import com.tencent.tencentmap.mapsdk.maps.BaseMapView;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app and plays the Dart side of the map plugin's channels. */
public abstract class MapTestBase {
    /**
     * Channel of the map whose platform view id is 1; call(method, args) always targets it.
     */
    protected static final String MAP = "com.tencent.map/tencent_map_1";
    protected ActivityController<MainActivity> app;
    /**
     * Filled by recordEvents; tests clear it before the part they check.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        recordEvents(app.get().getFlutterEngine().getDartExecutor().getDartMessenger());
    }

    /** Keeps each call that reaches this Dart end as "method json". */
    protected void recordEvents(DartExecutor.End dartEnd) {
        // Arguments are rendered with AppRunner.toJson, which is the form that every event
        // assertion compares against.
        dartEnd.setListener((channel, call, result) -> events.add(call.method + " " + AppRunner.toJson(call.arguments)));
    }

    protected Object call(String channel, String method, Object args) {
        Object result = MainActivityTest.call(app, channel, method, args);
        // Drains the main looper so that posted work, such as animated camera moves, has finished
        // before the result is used.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    protected Object call(String method, Object args) {
        return call(MAP, method, args);
    }

    protected BaseMapView createMap(int id, Map<String, Object> params) {
        // The viewType must be the map plugin's registered type for the registry lookup below to
        // return a map view.
        call("flutter/platform_views", "create", map("id", id, "viewType", "com.tencent.map/tencent_map", "params", params));
        return (BaseMapView) app.get().getFlutterEngine().getPlatformViewRegistry().getPlatformViewById(id).getView();
    }

    /**
     * Arguments alternate key and value, and every key must be a String; an odd count throws on
     * the missing last value.
     */
    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
