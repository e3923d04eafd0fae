// Stand-in for Flutter's FlutterEngine: holds the in-process DartExecutor, the plugin registry
// and the platform view registry; no Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry =
            new PlatformViewRegistry(dartExecutor.getBinaryMessenger());
    private final PluginRegistry plugins;

    /**
     * Flutter's FlutterEngine(Context) registers the generated plugins itself; this one registers
     * none, so only FlutterActivity.configureFlutterEngine adds them.
     */
    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), dartExecutor.getBinaryMessenger(),
                platformViewRegistry);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /**
     * Only the plugins are detached; the DartExecutor ends keep their handlers and listener, where
     * Flutter's destroy also shuts down the Dart side.
     */
    public void destroy() {
        plugins.removeAll();
    }
}
