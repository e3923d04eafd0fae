/*
 * Plugin entry point. On engine attach it opens the initializer method channel and registers a
 * platform-view factory for the view type com.tencent.map/tencent_map. That factory gets a lambda
 * that reads the current activity Lifecycle field each time it is called. Activity attach and
 * reattach store that Lifecycle, and every detach clears it to null, including detach for
 * configuration changes. A view created while no activity is attached therefore sees a null
 * Lifecycle. Engine detach removes the channel's handler and drops the binding.
 */
package com.tencent.map.flutter_tencent_map;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;

import androidx.annotation.NonNull;

public class FlutterTencentMapPlugin implements FlutterPlugin, ActivityAware {
    private FlutterPluginBinding flutterPluginBinding;

    private TencentMapInitializerChannel initializerChannel;

    private Lifecycle lifecycle;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityBinding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(activityBinding);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding;

        this.initializerChannel =
                new TencentMapInitializerChannel(flutterPluginBinding.getBinaryMessenger(), flutterPluginBinding.getApplicationContext());

        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory(
                        "com.tencent.map/tencent_map",
                        new TencentMapFactory(flutterPluginBinding.getBinaryMessenger(), () -> lifecycle));
    }

    @Override
    public void onDetachedFromActivity() {
        lifecycle = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (initializerChannel != null) {
            initializerChannel.dispose();
            initializerChannel = null;
        }
        flutterPluginBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityBinding) {
        onAttachedToActivity(activityBinding);
    }
}
