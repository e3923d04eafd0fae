// Stand-in for Flutter's platform view registry and controller: it answers "create" and "dispose"
// on the channel flutter/platform_views, putting each view into the activity's content.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;
    private ViewGroup container;

    public PlatformViewRegistry(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            Integer id = call.argument("id");
            if ("create".equals(call.method)) {
                PlatformViewFactory factory = factories.get((String) call.argument("viewType"));
                if (factory == null || activity == null || id == null || views.containsKey(id)) {
                    result.error("error", "cannot create view " + id + " of " + call.argument("viewType"), null);
                    return;
                }
                PlatformView view = factory.create(activity, id, call.argument("params"));
                views.put(id, view);
                // Every view fills the whole content and later views stack on top; Flutter's
                // controller sizes each view from the create call.
                container.addView(view.getView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.remove(id);
                if (view == null) {
                    result.error("error", "no view " + id, null);
                    return;
                }
                container.removeView(view.getView());
                view.dispose();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** The views made so far, by id. */
    public PlatformView getPlatformViewById(int id) {
        return views.get(id);
    }

    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
